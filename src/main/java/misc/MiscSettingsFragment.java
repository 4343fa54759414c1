package misc;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

/**
 * The ad-blocking pane: one switch, stored under the same key that AppPreferences.adBlockEnabled
 * reads, so the page client sees the change at the next load.
 */
public class MiscSettingsFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        SwitchPreferenceCompat adBlockPreference = new SwitchPreferenceCompat(context);
        adBlockPreference.setKey("AD_BLOCK_ENABLED");
        adBlockPreference.setTitle(R.string.pref_ad_block);
        adBlockPreference.setIconSpaceReserved(false);
        screen.addPreference(adBlockPreference);
        setPreferenceScreen(screen);
    }

    @Override
    public final int getTitleResId() {
        return R.string.pref_ad_block;
    }
}
