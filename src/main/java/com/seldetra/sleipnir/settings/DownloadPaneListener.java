/*
 * Opens the download settings pane when its preference is clicked. It passes a new
 * DownloadSettingsFragment to the hosting SettingsActivity's replaceFragment, which stacks it on
 * the back stack.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

public final class DownloadPaneListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public DownloadPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){owner = pStubFragment;}

    @Override
    public final boolean onPreferenceClick(final Preference preference ) {
        // Needs the owner to be attached to a SettingsActivity; a detached owner yields a null
        // activity.
        final SettingsActivity activity = (SettingsActivity) owner.getActivity();
        activity.replaceFragment(
                new SettingsActivity.DownloadSettingsFragment() );
        // return true: the click must be consumed
        return true;
    }
}
