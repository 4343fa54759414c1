/*
 * A click opens a new FontSizeFragment through replaceFragment on the owner's activity and returns
 * true. The owner must be attached to a SettingsActivity at click time.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

public final class OpenFontSizeClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.MainSettingsFragment owner;

    public OpenFontSizeClickListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) owner.getActivity()).replaceFragment(new FontSizeFragment());
        return true;
    }
}
