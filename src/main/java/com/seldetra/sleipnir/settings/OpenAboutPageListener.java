package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import preference.PreferenceClickHandler;

public final class OpenAboutPageListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenAboutPageListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Shows the about page inside SettingsActivity. Any other host activity makes the cast throw.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new SettingsActivity.AboutPage());
        return true;
    }
}
