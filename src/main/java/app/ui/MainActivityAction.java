/*
 * Runs one MainActivity action chosen by kind. Kind 0 checks for a crash report, 1 finishes, 2
 * deletes the saved crash report, 3 shows the license dialog, 5 leaves for ExitActivity, and 6
 * hands work to the shared executor. Any kind outside 0 to 6 updates fullscreen mode.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import app.bookmark.DispatchTask;
import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import app.settings.AppNavigator;
import app.settings.BaseActivity;
import app.settings.BooleanCallback;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.ExitActivity;
import com.seldetra.sleipnir.main.MainActivity;

public final class MainActivityAction implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                app.ui.compat.ActivityRegistry pendingResultTask = MainActivity.pendingResultTask;
                activity.checkCrashReport(true);
                return;
            }
            case 1:
                activity.finish();
                return;
            case 2:
                // Removes the file that CrashReporter writes. deleteFile returns false when the
                // file is absent, and that result is ignored here.
                AppUtils.context.deleteFile("crashreport.json");
                return;
            case 3:
                // Opens the license dialog titled with the settings_licenseinfo string.
                LicenseDialog.show(R.string.settings_licenseinfo);
                return;
            case 4: {
                AppNavigator navigator = FeedStore.topicLogTag;
                FeedStore store = FeedStoreHolder.store;
                return;
            }
            case 5: {
                app.ui.compat.ActivityRegistry pendingResultTask = MainActivity.pendingResultTask;
                AppNavigator navigator = BaseActivity.app;
                // The app is paused and the startup listener is detached and told the app left
                // the foreground (appWasForeground false: a clean exit, not a crash) before
                // switching to ExitActivity.
                navigator.paused = true;
                BooleanCallback listener = activity.startupListener;
                navigator.listeners.remove(listener);
                activity.startupListener.onResult(false);
                navigator.openActivity(ExitActivity.class);

                // The layout is replaced with a plain black view before the activity finishes.
                View blank = new View(AppUtils.context);
                blank.setBackgroundColor(Color.BLACK);
                activity.setContentView(blank);
                activity.finish();
                return;
            }
            case 6: {
                // DispatchTask receives this action itself along with 27, and the work goes to the
                // shared executor instead of running here.
                CommonExecutorHolder.EXECUTOR.execute(new DispatchTask(27, this));
                return;
            }
            default:
                // Reached by kinds above 6 and by negative kinds.
                activity.updateFullscreen();
                return;
        }
    }
}
