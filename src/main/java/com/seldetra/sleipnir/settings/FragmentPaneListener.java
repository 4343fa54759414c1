package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.pass.sync.PassAutoSyncFragment;

/**
 * Click listener that opens PassAutoSyncFragment as a new back-stack pane.
 */
public final class FragmentPaneListener implements c0.j_2 {

    public final SettingsActivity.MainSettingsFragment owner;

    public FragmentPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){
        owner = pStubFragment;
    }

    @Override
    public final boolean q(final Preference preference ) {
        // The owner must still be attached to a SettingsActivity when clicked, or this cast fails.
        final SettingsActivity activity = (SettingsActivity) owner.j();
        activity.replaceFragment(
                new PassAutoSyncFragment() );
        // return true: the click must be consumed
        return true;
    }
}
