/*
 * Click handler that starts EulaActivity from the owning settings fragment, with extras asking for
 * read-only mode and the second page.
 */
package com.seldetra.sleipnir.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.seldetra.sleipnir.main.EulaActivity;


public final class OpenEulaSecondPageListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public OpenEulaSecondPageListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.owner.getActivity(), EulaActivity.class);
        intent.putExtra("KEY_EXTRA_IS_READONLY", true);
        // Differs from the first-page listener only in this index, 1 instead of 0.
        intent.putExtra("KEY_EXTRA_PAGE_INDEX", 1); // second page

        this.owner.startActivity(intent);

        return true;
    }
}
