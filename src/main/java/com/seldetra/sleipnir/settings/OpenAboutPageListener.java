package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;


public final class OpenAboutPageListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenAboutPageListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    /**
     * Shows the other settings (search engine) pane inside SettingsActivity. Any other host activity makes the cast throw.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new SettingsActivity.SearchEngineSettingsFragment());
        return true;
    }
}
