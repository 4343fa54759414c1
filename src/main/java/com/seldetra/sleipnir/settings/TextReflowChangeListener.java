/*
 * When the reflow preference changes, each open tab with a held page gets its WebView layout
 * algorithm from Tab.layoutAlgorithm for the new Boolean. Returning true keeps the value.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TextReflowChangeListener implements Preference.OnPreferenceChangeListener {
    public TextReflowChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null groups list skips the update entirely, and tabs without a held page are skipped.
        ArrayList<TabGroup> groups = TabManager.instance.groups;
        if (groups != null) {
            for (TabGroup group : groups) {
                for (Tab tab : (LinkedList<Tab>) group.tabs) {
                    TabPage tabPage = tab.controller.holder;
                    if (tabPage != null) {
                        tabPage.webView.getSettings().setLayoutAlgorithm(
                            Tab.layoutAlgorithm((Boolean) newValue));
                    }
                }
            }
        }
        return true;
    }
}
