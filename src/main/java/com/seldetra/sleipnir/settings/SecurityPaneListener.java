/*
 * Opens the security settings pane on click by pushing a new SecuritySettingsFragment through
 * SettingsActivity.replaceFragment, which hides the current pane and adds a back-stack entry.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

public final class SecurityPaneListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public SecurityPaneListener( SettingsActivity.MainSettingsFragment pStubFragment ){owner = pStubFragment;}

    @Override
    public final boolean onPreferenceClick( Preference preference ) {
        // Needs the owner to be attached to a SettingsActivity, or the activity is null.
        final SettingsActivity activity = (SettingsActivity) owner.getActivity();
        activity.replaceFragment(
                new SettingsActivity.SecuritySettingsFragment() );
        // return true: the click must be consumed
        return true;
    }
}
