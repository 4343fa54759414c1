/*
 * Passes the negation of the new Boolean to TabSettingsFragment.applyMultipleWindows for the held
 * fragment, so switching on calls it with false. It returns true to keep the change.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;


public final class InvertedSettingListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity.TabSettingsFragment fragment;

    public InvertedSettingListener(SettingsActivity.TabSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsActivity.TabSettingsFragment.applyMultipleWindows(fragment, !((Boolean) newValue));
        return true;
    }
}
