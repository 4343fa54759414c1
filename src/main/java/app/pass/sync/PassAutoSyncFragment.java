/*
 * Settings pane built from the auto sync preference XML. Its PASS_AUTO_SYNC_SETTINGS entry opens
 * the detailed auto sync settings through AutoSyncClickListener.
 */
package app.pass.sync;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class PassAutoSyncFragment extends SettingsActivity.SettingsPaneFragment {
	@Override
	public final int getTitleResId() {
		return R.string.auto_sync_title;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.addPreferencesFromResource(R.xml.prefs_pass_auto_sync);
		this.findPreference("PASS_AUTO_SYNC_SETTINGS").setOnPreferenceClickListener( new AutoSyncClickListener(this));
	}
}
