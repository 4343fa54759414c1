/*
 * Restore pane listing the saved backups of five categories. The optional source tree URI is read
 * from the arguments only when CommonUtils.isAndroid10OrLater() is true; otherwise, or without
 * arguments, it stays null. After inflating prefs_restore, each category's BackupManager2 fills
 * its own preference from that tree.
 */
package app.backup;

import com.seldetra.sleipnir.R;
import android.net.Uri;
import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.util2.CommonUtils;

public class RestoreFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final int getTitleResId() {
        return R.string.restore_title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri backupSourceTree = null;
        if(CommonUtils.isAndroid10OrLater()) {
            Bundle args;
            if((args = getArguments()) != null) {
                // This key must match the one RestoreTreeCallback stores the chosen tree under.
                backupSourceTree = (Uri)args.getParcelable("KEY_PARAM_TREE_URI");
            }
        }

        addPreferencesFromResource(R.xml.prefs_restore);
        // Load entries
        BackupManager manager = Backups.manager;
        // The activity is passed on so a category with several backups can open its chooser pane
        // from here.
        SettingsActivity activity = (SettingsActivity)getActivity();
        manager.getCategory(BackupCategory.SETTINGS)
                .populateRestorePreference(findPreference("RESTORE_SETTINGS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.BOOKMARKS)
                .populateRestorePreference(findPreference("RESTORE_BOOKMARKS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.TABS)
                .populateRestorePreference(findPreference("RESTORE_TABS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.EXTENSIONS)
                .populateRestorePreference(findPreference("RESTORE_EXTENSIONS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.AUTOFILL)
                .populateRestorePreference(findPreference("RESTORE_AUTOFILL"), activity, backupSourceTree);
    }
}
