/*
 * Click handler that opens a page from a string resource in the current or a new tab, shows that
 * tab, gives its holder a do-nothing pending action, and closes the settings activity.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.WebViewHolder;

import app.util2.AppUtils;

public final class ShowTabAndFinishListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.MainSettingsFragment owner;

    public ShowTabAndFinishListener(SettingsActivity.MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String url = AppUtils.context.getString(R.string.url_feedback_page);

        Tab tab = TabManager.instance.openUrlInCurrentOrNew(url);
        tab.activate();

        NoOpTabListener listener = new NoOpTabListener();
        WebViewHolder controller = tab.controller;
        // When the tab has no holder, no pending action is set and only the navigation and
        // activation take place.
        if (controller != null) {
            controller.pendingAction = listener;
        }

        this.owner.getActivity().finish(); // close settings view

        return true;
    }
}
