/*
 * Handles an activity result. RESULT_OK records an accepted EULA version and runs onOk. Any other
 * code runs onCancel. The intent is ignored.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import app.settings.ActivityResultLauncher;
import app.settings.PreferenceHolder;

public final class ActivityResultCallback implements ActivityResultLauncher {

    public final Runnable onOk;
    public final Runnable onCancel;

    public ActivityResultCallback(MainActivityAction onOk, MainActivityAction onCancel) {
        super();
        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    @Override
    public void launch(Intent intent, int resultCode) {
        Runnable action = null;
        if (resultCode == Activity.RESULT_OK) {
            // The fixed number 3060180 is written before onOk runs.
            PreferenceHolder.preferences.eulaAcceptedVersion.setValue(3060180);
            action = this.onOk;
        } else {
            action = this.onCancel;
        }
        // Either action may be null, and then nothing runs.
        if (action != null) {
            action.run();
        }
    }
}
