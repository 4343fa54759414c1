/*
 * Opens the pass account pane when the sync client is logged in and the pass login pane otherwise,
 * pushing the chosen fragment through SettingsActivity.replaceFragment.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.pass.sync.PassAccountFragment;
import app.pass.sync.PassLoginFragment;
import app.sync.SyncHolder;

public final class TitledPaneListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public TitledPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){
        owner = pStubFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference ) {
        final SettingsActivity activity = (SettingsActivity) owner.getActivity();
        // Sign-in is checked at click time, so a login made after the main list was shown is
        // picked up on the next click.
        final boolean lSignedIn = SyncHolder.client.isLoggedIn();
        final SettingsActivity.TitledPaneFragment lFragment;
        if( lSignedIn ) {
            lFragment = new PassAccountFragment();
        }
        else {
            lFragment = new PassLoginFragment();
        }

        activity.replaceFragment( lFragment );
        // return true: the click must be consumed
        return true;
    }
}
