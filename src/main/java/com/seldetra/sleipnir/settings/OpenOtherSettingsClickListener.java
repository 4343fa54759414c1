package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.urlrule.UrlRuleListFragment;

/**
 * Click handler that opens UrlRuleListFragment; every click creates a new fragment instance.
 */
public final class OpenOtherSettingsClickListener implements c0.j_2 {
    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenOtherSettingsClickListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean q(Preference preference) {
        ((SettingsActivity) owner.j()).openFragment(new UrlRuleListFragment());
        return true;
    }
}
