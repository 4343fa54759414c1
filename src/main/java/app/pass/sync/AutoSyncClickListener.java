package app.pass.sync;

import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class AutoSyncClickListener implements c0.j_2 {
	public final PassAutoSyncFragment owner;

	public AutoSyncClickListener(final PassAutoSyncFragment owner) {
		this.owner = owner;
	}

	/**
	 * Opens the auto-sync settings pane and always returns true.
	 */
	@Override
	public final boolean q(final Preference preference) {
		((SettingsActivity) this.owner.j()).showPane(new AutoSyncSettingsFragment());
		return true;
	}
}
