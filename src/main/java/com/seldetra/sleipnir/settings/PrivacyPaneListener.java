/*
 * Opens the privacy settings pane on click. It pushes a new PrivacySettingsFragment through
 * SettingsActivity.replaceFragment, so Back returns to the pane shown before.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

public final class PrivacyPaneListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public PrivacyPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){ owner = pStubFragment; }

    @Override
    public final boolean onPreferenceClick( final Preference preference ){
        // The cast needs the owner to be attached to a SettingsActivity; a detached owner yields
        // null.
        final SettingsActivity activity =
                (SettingsActivity) owner.getActivity();
        activity.replaceFragment(
                new SettingsActivity.PrivacySettingsFragment() );
        // return true: the click must be consumed
        return true;
    }
}
