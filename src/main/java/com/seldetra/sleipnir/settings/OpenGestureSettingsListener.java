package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.gesture.GestureSettingsFragment;
import preference.PreferenceClickHandler;

public final class OpenGestureSettingsListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenGestureSettingsListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    /**
     * Opens the gesture settings screen. Hosting it in anything but a SettingsActivity makes the
     * cast throw.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.owner.j()).showFragment(new GestureSettingsFragment());
        return true;
    }
}
