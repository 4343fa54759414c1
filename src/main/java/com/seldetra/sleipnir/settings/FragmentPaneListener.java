/*
 * Opens the pass auto-sync pane on click by giving a new PassAutoSyncFragment to
 * SettingsActivity.replaceFragment. MainSettingsFragment enables the PASS_SYNC entry that carries
 * this listener only while the sync client is logged in.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.pass.sync.PassAutoSyncFragment;

public final class FragmentPaneListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public FragmentPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){
        owner = pStubFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference ) {
        // Needs the owner to be attached to a SettingsActivity, or the activity is null.
        final SettingsActivity activity = (SettingsActivity) owner.getActivity();
        activity.replaceFragment(
                new PassAutoSyncFragment() );
        // return true: the click must be consumed
        return true;
    }
}
