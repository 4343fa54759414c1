/*
 * When a boolean result arrives, stores whether the app is in the foreground, and drops the
 * activity's current tab when it is not.
 */
package app.ui;

import android.os.Build;

import app.settings.BooleanCallback;
import app.settings.PreferenceHolder;
import app.util2.BooleanPref;

import com.seldetra.sleipnir.main.MainActivity;

public final class ForegroundStateCallback implements BooleanCallback {
    public final MainActivity activity;

    public ForegroundStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean state) {
        BooleanPref pref = PreferenceHolder.preferences.appWasForeground;
        // From API 23 on, the preference is written here. On older versions the write is handed to
        // uiQueue as a mode 0 DeferredCallRunnable.
        if (Build.VERSION.SDK_INT >= 23) {
            pref.setValue(state);
        } else {
            activity.uiQueue.post(new DeferredCallRunnable(this, pref, state, 0));
        }
        // This runs at once, even when the preference write was queued.
        if (!state) {
            activity.currentTab = null;
        }
    }
}
