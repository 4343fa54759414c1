package app.pass.sync;

import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class PassAutoSyncFragment extends SettingsActivity.SettingsPaneFragment {
	@Override
	public final int getTitleResId() {
		return 2131821334;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.addPreferencesFromResource(2132017159);
		// The key must exist in the loaded resource. Otherwise findPreference returns null and
		// this line throws.
		this.findPreference("PASS_AUTO_SYNC_SETTINGS").setOnPreferenceClickListener( new AutoSyncClickListener(this));
	}
}
