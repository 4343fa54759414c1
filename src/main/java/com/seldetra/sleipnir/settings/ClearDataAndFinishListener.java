/*
 * Click handler for a settings entry: opens a page whose address comes from a string resource in
 * the current or a new tab, shows that tab, then closes the settings screen.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import app.util2.AppUtils;

public final class ClearDataAndFinishListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public ClearDataAndFinishListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String url = AppUtils.context.getString(R.string.url_clear_data_and_exit_page);

        Tab tab = TabManager.instance.openUrlInCurrentOrNew(url);
        tab.activate();

        // Runs only after the tab is activated, so the tab switch is already requested when the
        // settings activity closes.
        this.owner.getActivity().finish();

        return true;
    }
}
