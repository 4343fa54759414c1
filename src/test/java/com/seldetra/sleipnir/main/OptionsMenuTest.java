/*
 * Selects menu items on a started MainActivity. Three must each start the screen named by the next
 * started intent's class. Home must load the tabHomeUrl preference into the current tab, and
 * clean-up must show a dialog whose message begins with the disk usage.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.GroupActivity;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The options menu items MainActivity handles. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    @Test
    public void optionsMenuItemsOpenTheirScreens() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // Dialogs and started intents from the start are cleared, so later reads see only what
        // these items cause.
        ShadowDialog.reset();
        shadowOf(a).clearNextStartedActivities();
        assertEquals(SettingsActivity.class.getName(), open(a, R.id.menu_settings));
        assertEquals(BookmarkHistoryActivity.class.getName(), open(a, R.id.menu_bookmarks));
        assertEquals(GroupActivity.class.getName(), open(a, R.id.menu_groups));

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PreferenceHolder.preferences.tabHomeUrl.getValue(), TabManager.instance.getCurrentTab().getUrl());

        // Disk usage is measured in the background and shown in a dialog.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clean_up));
        // The dialog comes up after a background measurement, so the looper is idled for up to 100
        // rounds of 20 ms.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("FileDir="));
    }

    /**
     * Returns the class of the next started intent; an item that starts nothing makes this throw
     * NullPointerException.
     */
    private static String open(MainActivity a, int item) {
        a.onOptionsItemSelected(new RoboMenuItem(item));
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
