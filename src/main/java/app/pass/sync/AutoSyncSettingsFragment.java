package app.pass.sync;

import android.os.Bundle;

import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

/**
 * Auto-sync pane: one switch on the account preference SYNC_ENABLED, which SyncUtils and
 * BookmarkSyncTask check before syncing.
 */
public class AutoSyncSettingsFragment extends SettingsActivity.SettingsPaneFragment {
	@Override
	public final int getTitleResId() {
		return R.string.pref_auto_sync;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The account preferences live in the "account" file (android.support.v4.media.AccountPrefs).
		getPreferenceManager().setSharedPreferencesName("account");
		final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
		final SwitchPreferenceCompat enabled = new SwitchPreferenceCompat(requireContext());
		enabled.setKey("SYNC_ENABLED");
		enabled.setTitle(R.string.pref_auto_sync);
		enabled.setDefaultValue(false);
		enabled.setIconSpaceReserved(false);
		screen.addPreference(enabled);
		setPreferenceScreen(screen);
	}
}
