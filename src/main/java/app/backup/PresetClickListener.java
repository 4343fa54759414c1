/*
 * Opens the restore-preset screen for one backup category when its preference is clicked. It
 * passes the category's type as the serializable "preset_type" argument to a new
 * RestorePresetFragment, which the activity then shows.
 */
package app.backup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;


public final class PresetClickListener implements Preference.OnPreferenceClickListener {
    public final BackupManager2 category;
    public final SettingsActivity activity;

    public PresetClickListener(BackupManager2 category, SettingsActivity activity) {
        this.category = category;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final Bundle args = new Bundle();
        args.putSerializable("preset_type", category.type);
        Fragment f = new RestorePresetFragment();
        f.setArguments(args);
        activity.replaceFragment(f);
        // Returning true marks the click as handled.
        return true;
    }
}
