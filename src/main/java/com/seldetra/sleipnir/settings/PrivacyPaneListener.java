package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

/**
 * Click listener that opens PrivacySettingsFragment as a new back-stack pane.
 */
public final class PrivacyPaneListener implements c0.j_2 {

    public final SettingsActivity.MainSettingsFragment owner;

    public PrivacyPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){ owner = pStubFragment; }

    @Override
    public final boolean q( final Preference preference ){
        final SettingsActivity activity =
                (SettingsActivity) owner.j();
        activity.replaceFragment(
                new SettingsActivity.PrivacySettingsFragment() );
        // return true: the click must be consumed
        return true;
    }
}
