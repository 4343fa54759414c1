/*
 * Click handler that PreferenceEnabledCallback installs when its received set is non-empty; it
 * opens a SitePermissionListFragment in the host SettingsActivity.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import site.permissions.SitePermissionListFragment;

public final class OpenSitePermissionsListener implements Preference.OnPreferenceClickListener {

    /**
     * Only the callback's owner is used, to reach the host activity.
     */
    public final PreferenceEnabledCallback callback;

    public OpenSitePermissionsListener(PreferenceEnabledCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.callback.owner.getActivity()).
                replaceFragment(new SitePermissionListFragment());
        return true;
    }
}
