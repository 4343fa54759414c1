package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

/**
 * Click listener that opens SecuritySettingsFragment as a new back-stack pane.
 */
public final class SecurityPaneListener implements c0.j_2 {

    public final SettingsActivity.MainSettingsFragment owner;

    public SecurityPaneListener( SettingsActivity.MainSettingsFragment pStubFragment ){owner = pStubFragment;}

    @Override
    public final boolean q( Preference preference ) {
        // The owner must still be attached to a SettingsActivity when clicked.
        final SettingsActivity activity = (SettingsActivity) owner.j();
        activity.replaceFragment(
                new SettingsActivity.SecuritySettingsFragment() );
        // return true: the click must be consumed
        return true;
    }
}
