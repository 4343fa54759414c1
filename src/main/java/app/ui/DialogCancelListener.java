/*
 * Reacts to a cancelled dialog according to mode: mode 0 moves on to the startup dialog or setup,
 * and other modes turn ad blocking off and build the main UI.
 */
package app.ui;

import android.content.DialogInterface;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.main.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final MainActivity activity;

    public DialogCancelListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0:
                activity.showStartupDialogOrSetup();
                break;
            // Here cancelling counts as declining, the same as SettingToggleListener mode 0. The
            // preference is written before setupMainUi runs, so the setup reads the new value.
            default:
                PreferenceHolder.preferences.adBlockEnabled.setValue(false);
                activity.setupMainUi();
        }
    }
}
