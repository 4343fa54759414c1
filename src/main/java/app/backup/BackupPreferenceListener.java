/*
 * Handles a click on the restore preference. When CommonUtils.isAndroid10OrLater() is true, it
 * shows a confirmation dialog whose RestoreTreeCallback later receives the chosen backup folder.
 * Otherwise it opens RestoreFragment straight away in the hosting SettingsActivity.
 */
package app.backup;

import com.seldetra.sleipnir.R;
import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.util2.CommonUtils;

public final class BackupPreferenceListener implements Preference.OnPreferenceClickListener {

    public final BackupSettingsFragment fragment;

    public BackupPreferenceListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if(CommonUtils.isAndroid10OrLater()) {
            RestoreTreeCallback callback = new RestoreTreeCallback(this);
            BackupManager.confirmDialog(
                    R.string.restore_confirm,
                    R.string.choose_backup_folder,
                    callback);
        } else {
            SettingsActivity activity = (SettingsActivity)fragment.getActivity();
            activity.replaceFragment(new RestoreFragment());
        }
        // Returning true marks the click as handled.
        return true;
    }
}
