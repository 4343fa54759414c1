package app.backup;

import android.net.Uri;
import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.util2.CommonUtils;

public class RestoreFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final int getTitleRes() {
        return 2131821223;
    }

    @Override
    public final void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        Uri backupSourceTree = null;
        // The tree Uri is only read on Android 10 and later. Older versions always pass null.
        if(CommonUtils.isAndroid10OrLater()) {
            Bundle args;
            if((args = g) != null) {
                backupSourceTree = (Uri)args.getParcelable("KEY_PARAM_TREE_URI");
            }
        }

        d0(2132017160);
        // Load entries
        BackupManager manager = Backups.manager;
        SettingsActivity activity = (SettingsActivity)j();
        manager.getCategory(BackupCategory.SETTINGS)
                .populateRestorePreference(e0("RESTORE_SETTINGS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.BOOKMARKS)
                .populateRestorePreference(e0("RESTORE_BOOKMARKS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.TABS)
                .populateRestorePreference(e0("RESTORE_TABS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.EXTENSIONS)
                .populateRestorePreference(e0("RESTORE_EXTENSIONS"), activity, backupSourceTree);
        manager.getCategory(BackupCategory.AUTOFILL)
                .populateRestorePreference(e0("RESTORE_AUTOFILL"), activity, backupSourceTree);
    }
}
