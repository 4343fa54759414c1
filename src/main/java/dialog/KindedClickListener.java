package dialog;

import androidx.preference.Preference;

import app.backup.BackupEntry;
import app.backup.BackupManager;
import app.backup.Backups;
import app.backup.SettingToggleListener;
import app.util2.CommonUtils;
import com.seldetra.sleipnir.R;

/**
 * Preference click listener of the backup screens. Kind 25 restores one backup, kind 26 creates
 * one. Both return true, so the click counts as handled.
 */
public final class KindedClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Object target;

    public KindedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 25:
                ((BackupEntry) target).confirmRestore();
                return true;
            default:
                // Android 10 and later pick the destination folder first (kind 5 passes the Uri to
                // showOptions); earlier versions write to the fixed backup directory.
                if (CommonUtils.isAndroid10OrLater()) {
                    BackupManager.confirmDialog(R.string.data_backup_options_title, R.string.choose_backup_folder,
                            new SettingToggleListener(Backups.manager, 5));
                } else {
                    Backups.manager.showOptions(null);
                }
                return true;
        }
    }
}
