/*
 * Sets the ad-blocking preference from a dialog choice, then builds the main UI.
 */
package app.ui;

import android.content.DialogInterface;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.main.MainActivity;

public final class SettingToggleListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public SettingToggleListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 stores false and any other mode stores true. The preference is written before
        // setupMainUi, so the setup sees the chosen value.
        switch (mode) {
            case 0:
                PreferenceHolder.preferences.adBlockEnabled.setValue(false);
                activity.setupMainUi();
                break;
            default:
                PreferenceHolder.preferences.adBlockEnabled.setValue(true);
                activity.setupMainUi();
        }
    }
}
