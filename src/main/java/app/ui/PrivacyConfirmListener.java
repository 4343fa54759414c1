/*
 * Handles a click in one of two dialogs, chosen by mode. Each dialog has a checkbox with id
 * check_box inside view.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.settings.PreferenceHolder;
import app.util2.BooleanPref;
import app.util2.MediaTypeHolder;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

public final class PrivacyConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final View view;

    public PrivacyConfirmListener(MainActivity activity, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // Mode 0: a checked box dismisses the dialog here, and an unchecked box clears
            // restoreTabs without dismissing it. Either way, showWelcomeOrStart follows.
            case 0:
                CheckBox checkBox = view.findViewById(R.id.check_box);
                if (checkBox.isChecked()) {
                    dialog.dismiss();
                } else {
                    activity.restoreTabs = false;
                }
                activity.showWelcomeOrStart();
                break;
            // Any other mode resets the failure count to zero on every click. It turns off the
            // shared MediaTypeHolder setting only when the box is checked, then moves to
            // showStartupDialogOrSetup.
            default:
                PreferenceHolder.preferences.fenrirPassFailedCount.setValue(0);
                if (((CheckBox) view.findViewById(R.id.check_box)).isChecked()) {
                    MediaTypeHolder.SHARED_INSTANCE.setting.setValue(false);
                }
                activity.showStartupDialogOrSetup();
        }
    }
}
