/*
 * Opens the autofill list as a new pane when its preference is clicked. It hands a fresh
 * AutofillListFragment to the hosting SettingsActivity's replaceFragment, which hides the current
 * pane and records the step on the back stack.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import app.autofill.AutofillListFragment;

public final class AdvancedPaneListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public AdvancedPaneListener( final SettingsActivity.MainSettingsFragment pStubFragment ){owner = pStubFragment;}

    @Override
    public final boolean onPreferenceClick(final Preference preference ) {
        // The cast assumes the owning fragment is attached to a SettingsActivity; getActivity
        // returns null once it is detached.
        final SettingsActivity activity = (SettingsActivity) owner.getActivity();
        final AutofillListFragment autofillListFragment =
                new AutofillListFragment();
        activity.replaceFragment(
                autofillListFragment );
        // return true: the click must be consumed
        return true;
    }
}
