/*
 * Value callback that enables one preference only when the received set is non-empty, and then
 * makes clicking it open the site permissions list.
 */
package com.seldetra.sleipnir.settings;

import android.webkit.ValueCallback;

import androidx.preference.Preference;

import java.util.Set;

public final class PreferenceEnabledCallback implements ValueCallback {

    public final SettingsActivity.MainSettingsFragment owner;
    public final Preference preference;

    public PreferenceEnabledCallback(SettingsActivity.MainSettingsFragment owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a Set; anything else throws ClassCastException, and null throws
        // NullPointerException.
        int size = ((Set<?>) value).size();
        if (size <= 0) {
            this.preference.setEnabled(false);
        } else {
            this.preference.setEnabled(true);
            this.preference.setOnPreferenceClickListener(new OpenSitePermissionsListener(this));
        }
    }
}
