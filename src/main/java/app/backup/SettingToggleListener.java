/*
 * Receives answers from the backup options dialog. Kinds 0 to 4 each write a Boolean to one backup
 * preference (0 autofill, 1 extensions, 2 tabs, 3 bookmarks, 4 settings), matching the kinds
 * showOptions assigns. Any other kind treats the result as a Uri and reopens the options dialog
 * for it.
 */
package app.backup;

import android.net.Uri;

import app.settings.PreferenceHolder;
import app.util2.ResultCallback;

public final class SettingToggleListener extends ResultCallback {
    public final BackupManager manager;

    public SettingToggleListener(BackupManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void receive(Object result) {
        // Kinds 0 to 4 all do the same thing here; applyToggle examines the kind again to pick the
        // preference.
        switch (kind) {
        case 0:
            applyToggle((Boolean) result);
            return;
        case 1:
            applyToggle((Boolean) result);
            return;
        case 2:
            applyToggle((Boolean) result);
            return;
        case 3:
            applyToggle((Boolean) result);
            return;
        case 4:
            applyToggle((Boolean) result);
            return;
        default:
            Uri uri = (Uri) result;
            manager.showOptions(uri);
            return;
        }
    }

    public final void applyToggle(Boolean value) {
        switch (kind) {
        case 0:
            PreferenceHolder.preferences.backupAutofillChecked.setValue(value);
            return;
        case 1:
            PreferenceHolder.preferences.backupExtensionsChecked.setValue(value);
            return;
        case 2:
            PreferenceHolder.preferences.backupTabsChecked.setValue(value);
            return;
        case 3:
            PreferenceHolder.preferences.backupBookmarksChecked.setValue(value);
            return;
        // Kind 4 lands here, and receive calls applyToggle only for kinds 0 to 4.
        default:
            PreferenceHolder.preferences.backupSettingsChecked.setValue(value);
            return;
        }
    }

    public final int kind;
}
