package com.seldetra.sleipnir.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.seldetra.sleipnir.main.EulaActivity;

import preference.PreferenceClickHandler;

public final class OpenEulaSecondPageListener implements PreferenceClickHandler {

    public final SettingsActivity.SettingsFragmentHost owner;

    public OpenEulaSecondPageListener(SettingsActivity.SettingsFragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Same as the first-page listener but starts at page index 1. The key strings must stay
        // identical across both listeners.
        Intent intent = new Intent(this.owner.j(), EulaActivity.class);
        intent.putExtra("KEY_EXTRA_IS_READONLY", true);
        intent.putExtra("KEY_EXTRA_PAGE_INDEX", 1); // second page

        this.owner.c0(intent);

        return true;
    }
}
