/*
 * When the dialog's button is pressed, copies each exit-clearing checkbox into its preference,
 * closes the dialog and queues the exit action of the panel's activity. The checkbox views are
 * kept from construction, so their checked state is read only at click time. That means the saved
 * values are whatever the user left ticked when the button was pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.settings.AppPreferences;
import app.settings.BaseActivity;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.main.MainActivity;

/**
 * Saves the exit-clearing choices from the twelve checkboxes, then posts the exit action. Each box
 * maps to exactly one preference, in constructor order, so reordering the arguments silently swaps
 * settings.
 */
public final class OptionsConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the MainActivity that receives the exit action once the preferences are saved.
     */
    public final OverlayPanel panel;
    public final CheckBox option1Box;
    public final CheckBox option2Box;
    public final CheckBox option3Box;
    public final CheckBox option4Box;
    public final CheckBox option5Box;
    public final CheckBox option6Box;
    public final CheckBox option7Box;
    public final CheckBox option8Box;
    public final CheckBox option9Box;
    public final CheckBox option10Box;
    public final CheckBox option11Box;
    public final CheckBox option12Box;

    /**
     * Takes the panel first, then the twelve boxes in the order that onClick reads them.
     */
    public OptionsConfirmListener(OverlayPanel panel, CheckBox option1Box, CheckBox option2Box,
                                  CheckBox option3Box, CheckBox option4Box, CheckBox option5Box,
                                  CheckBox option6Box, CheckBox option7Box, CheckBox option8Box,
                                  CheckBox option9Box, CheckBox option10Box, CheckBox option11Box,
                                  CheckBox option12Box) {
        this.panel = panel;
        this.option1Box = option1Box;
        this.option2Box = option2Box;
        this.option3Box = option3Box;
        this.option4Box = option4Box;
        this.option5Box = option5Box;
        this.option6Box = option6Box;
        this.option7Box = option7Box;
        this.option8Box = option8Box;
        this.option9Box = option9Box;
        this.option10Box = option10Box;
        this.option11Box = option11Box;
        this.option12Box = option12Box;
    }

    /**
     * The which argument is ignored, so any button wired to this listener saves the choices.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences prefs = PreferenceHolder.preferences;
        prefs.clearCacheCheckedOnExit.setValue(this.option1Box.isChecked());
        prefs.clearHistoryCheckedOnExit.setValue(this.option2Box.isChecked());
        prefs.clearCloseHistoryCheckedOnExit.setValue(this.option3Box.isChecked());
        prefs.clearSearchKeywordsCheckedOnExit.setValue(this.option4Box.isChecked());
        prefs.clearCookiesCheckedOnExit.setValue(this.option5Box.isChecked());
        prefs.clearFormDataCheckedOnExit.setValue(this.option6Box.isChecked());
        prefs.clearPasswordsCheckedOnExit.setValue(this.option7Box.isChecked());
        prefs.clearGeoHistoryCheckedOnExit.setValue(this.option8Box.isChecked());
        prefs.clearHtml5StorageCheckedOnExit.setValue(this.option9Box.isChecked());
        prefs.clearTabOfflineDataCheckedOnExit.setValue(this.option10Box.isChecked());
        prefs.closeTabsCheckedOnExit.setValue(this.option11Box.isChecked());
        // This box is stored inverted: checked writes false to tabRestore, and unchecked writes
        // true.
        prefs.tabRestore.setValue(!this.option12Box.isChecked());
        // All preferences are written before the dialog is dismissed and the action is posted, so
        // the exit action can read the new values.
        dialog.dismiss();
        MainActivity activity = panel.activity;
        // Mode 5 selects the MainActivityAction variant for this step. It is handed to
        // BaseActivity.app.post instead of running inside this click callback.
        BaseActivity.app.post(new MainActivityAction(activity, 5));
    }
}
