/*
 * Chooser pane for the backups of one category. The category comes from the "preset_type"
 * argument; if it is missing or unreadable, onCreate returns before inflating anything and the
 * pane stays empty. Each backup found with no tree enables the preference keyed by its type, with
 * its date, icon and a restore click. A final pass then removes every preference still disabled.
 */
package app.backup;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.util2.AppUtils;
import dialog.KindedClickListener;

import java.util.ArrayList;

public class RestorePresetFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final int getTitleResId() {
        return R.string.choose_backup_title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BackupCategory category = null;
        try {
            // With no arguments, getArguments() returns null and the resulting
            // NullPointerException is caught, leaving category null.
            category = (BackupCategory)getArguments().getSerializable("preset_type");
        }
        catch(Exception ignored) {}
        if(category == null) {
            return;
        }

        addPreferencesFromResource(R.xml.prefs_restore_presets);
        PreferenceGroup renderingRoot = getPreferenceScreen();
        for(BackupEntry backup : BackupEntry.listBackups(
                Backups.manager.getCategory(category), null)){
            int iconID;
            // Prepare the preference depending on a backup file
            Preference p = renderingRoot.findPreference(backup.type);
            // Being enabled is the only mark that keeps a preference through the removal pass
            // below.
            p.setEnabled(true);
            p.setSummary(AppUtils.context.getString(
                    R.string.backup_saved_on, backup.modifiedDate));
            iconID = backup.iconRes;
            p.setIcon(iconID);
            p.setOnPreferenceClickListener(new KindedClickListener(25, backup));
        }
        // Goes backwards so removing an entry doesn't shift the indices still to be visited. Every
        // preference left disabled is dropped.
        for(int i = renderingRoot.getPreferenceCount() - 1; i >= 0; i--) {
            Preference p = renderingRoot.getPreference(i);
            if(!p.isEnabled()) {
                renderingRoot.removePreference(p);
            }
        }
    }
}
