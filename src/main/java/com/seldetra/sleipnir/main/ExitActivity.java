package com.seldetra.sleipnir.main;

import android.os.Bundle;

import app.bookmark.DispatchTask;
import app.settings.BaseActivity;
import app.util2.CommonExecutorHolder;

/**
 * Opened by MainActivityAction 5 when the app exits: it runs the exit cleanup (DispatchTask 26,
 * which finishes this activity at its end) and then ends the process, since the navigator stays
 * paused and no MainActivity could be built again in it.
 */
public class ExitActivity extends BaseActivity {
    public static int mode;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommonExecutorHolder.EXECUTOR.execute(new DispatchTask(26, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
