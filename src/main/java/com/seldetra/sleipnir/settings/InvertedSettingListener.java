package com.seldetra.sleipnir.settings;

import java.io.Serializable;

/**
 * Listener that drives a fragment's dependent preferences with the inverse of a switch value.
 */
public final class InvertedSettingListener implements c0.i_2 {
    public final SettingsActivity.SettingsFragment fragment;

    public InvertedSettingListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void b(Serializable newValue) {
        // A true value disables the dependents and a false value enables them.
        SettingsActivity.SettingsFragment.setDependentsEnabled(fragment, !((Boolean) newValue));
    }
}
