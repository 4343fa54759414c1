/*
 * A click opens a new UrlRuleListFragment through replaceFragment on the owner's activity, cast to
 * SettingsActivity, and returns true to mark the click handled. The owner must be attached to a
 * SettingsActivity.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.urlrule.UrlRuleListFragment;

public final class OpenOtherSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.MainSettingsFragment owner;

    public OpenOtherSettingsClickListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) owner.getActivity()).replaceFragment(new UrlRuleListFragment());
        return true;
    }
}
