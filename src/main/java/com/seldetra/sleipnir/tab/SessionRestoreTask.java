/*
 * Runnable that performs one of three tab-session jobs chosen by taskId. Id 0 reloads each group's
 * state from the saved tabs JSON and selects the active group and its tab. Id 1 saves tabs using
 * the offline-tab preference. Any other id parses the tab-number restriction preference into the
 * manager's pending index.
 */
package com.seldetra.sleipnir.tab;

import anim.AnimUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.settings.PreferenceHolder;

public final class SessionRestoreTask implements Runnable
{
    public final int taskId;
    public final TabManager tabManager;

    @Override
    public void run()
    {
        switch ( this.taskId ) {
            case 0: {
                TabManager tabManager = this.tabManager;
                JsonObject json = AnimUtils.readFile( TabManager.getTabsFile() );
                JsonArray groups = AnimUtils.getArray( json, "GROUPS" );
                int activeGroupIndex = 0;
                for ( TabGroup tabGroup : tabManager.groups ) {
                    // Groups are matched to saved entries by position, with the counter walking
                    // the GROUPS array in step with tabManager.groups.
                    tabGroup.loadState( AnimUtils.getObject( groups, activeGroupIndex++ ) );
                }
                // A missing ACTIVE_GROUP_INDEX falls back to the first group.
                tabManager.currentGroup = tabManager.groups.get( AnimUtils.getInt( json, "ACTIVE_GROUP_INDEX", 0 ) );
                tabManager.currentGroup.selectActiveTab();
                return;
            }
            case 1:
                this.tabManager.saveTabs( PreferenceHolder.preferences.offlineTab.getValue() );
                return;
            default:
                String tabNumberRestriction = PreferenceHolder.preferences.tabNumberRestriction.getValue();
                try {
                    // A non-numeric preference value leaves pendingIndex unchanged, because the
                    // parse exception is swallowed.
                    tabManager.pendingIndex = Integer.parseInt( tabNumberRestriction );
                }
                catch ( Exception err ) {
                }
        }
    }

    public SessionRestoreTask( TabManager tabManager, int taskId )
    {
        this.taskId = taskId;
        this.tabManager = tabManager;
    }
}
