package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;


public final class OpenPrivacyPageListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenPrivacyPageListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    /**
     * Shows the page content (extensions) pane. The cast throws ClassCastException if the host's activity is not a
     * SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new SettingsActivity.ExtensionsSettingsFragment());
        return true;
    }
}
