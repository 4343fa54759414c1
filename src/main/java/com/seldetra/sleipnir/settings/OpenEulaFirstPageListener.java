/*
 * Click handler that starts EulaActivity from the owning settings fragment, with extras asking for
 * read-only mode and the first page.
 */
package com.seldetra.sleipnir.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.seldetra.sleipnir.main.EulaActivity;


public final class OpenEulaFirstPageListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenEulaFirstPageListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.owner.getActivity(), EulaActivity.class);
        intent.putExtra("KEY_EXTRA_IS_READONLY", true);
        intent.putExtra("KEY_EXTRA_PAGE_INDEX", 0); // first page

        this.owner.startActivity(intent);

        // Returning true marks the click as handled, so the preference's own default click
        // handling does not run.
        return true;
    }
}
