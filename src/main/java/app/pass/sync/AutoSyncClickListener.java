/*
 * Preference click handler that swaps the settings activity's pane to the auto sync settings.
 * Returning true reports the click as handled.
 */
package app.pass.sync;

import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class AutoSyncClickListener implements Preference.OnPreferenceClickListener {
	public final PassAutoSyncFragment owner;

	public AutoSyncClickListener(final PassAutoSyncFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		((SettingsActivity) this.owner.getActivity()).replaceFragment(new AutoSyncSettingsFragment());
		return true;
	}
}
