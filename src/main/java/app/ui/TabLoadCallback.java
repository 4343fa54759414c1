/*
 * Opens a URL passed to this callback in a tab and activates that tab. Where the URL opens is
 * decided by the intentOpenedInTab preference.
 */
package app.ui;

import app.settings.PreferenceHolder;
import app.util2.ThreadSafeCallback;

import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

public final class TabLoadCallback extends ThreadSafeCallback {
    public final MainActivity activity;
    public final boolean background;

    public TabLoadCallback(MainActivity activity, boolean background) {
        this.activity = activity;
        this.background = background;
    }

    /**
     * A null value does nothing. A non-null value that is not a String fails the cast.
     */
    @Override
    public final void handle(Object o) {
        String url = (String) o;
        if (url != null) {
            Tab targetTab = TabManager.instance.openUrlInTarget(url, PreferenceHolder.preferences.intentOpenedInTab);
            targetTab.activate();
            // Only a load that is not in the background records the tab as the activity's
            // currentTab.
            if (!background) {
                activity.currentTab = targetTab;
            }
        }
    }
}
