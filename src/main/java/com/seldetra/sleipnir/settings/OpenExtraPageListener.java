package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;


public final class OpenExtraPageListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenExtraPageListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    /**
     * Shows the display (fullscreen and theme) pane. The cast throws ClassCastException unless the host's activity is a
     * SettingsActivity.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.getActivity()).replaceFragment(new SettingsActivity.FullscreenSettingsFragment());
        return true;
    }
}
