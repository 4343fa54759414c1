package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

/**
 * Click handler that opens FontSizeFragment in the SettingsActivity reached through owner.
 */
public final class OpenFontSizeClickListener implements c0.j_2 {
    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenFontSizeClickListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean q(Preference preference) {
        ((SettingsActivity) owner.j()).openFragment(new FontSizeFragment());
        return true;
    }
}
