/*
 * Serves seven entries for one source and one entry for a second source that is off by default,
 * then starts the browser. The test checks that the start page shows five entries and asks nothing
 * of the second source. It opens the topics settings from the start page footer, raises the
 * per-source limit and turns on the second source. After a reload the page shows all seven entries
 * and the new source. The new source's drag handle is then dragged to the first row, and the test
 * checks that the list order, the stored order string and the card position all put it first.
 */
package app.aboutblank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;

import local.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.feed.FeedStoreHolder;
import app.feed.NewsSource;
import app.feed.TopicsSettingsFragment;
import app.settings.PreferenceHolder;

/** The topics settings, opened from the start page: more entries per source, one more source, its order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class TopicsSettingsTest {
    /**
     * Returns the first attached fragment that is an instance of cls, or null when none is.
     */
    static Fragment pane(SettingsActivity s, Class<?> cls) {
        for (Fragment f : s.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        return null;
    }

    /**
     * Returns -1 when the loaded data has no object for the source, otherwise the length of that
     * source's entries array. This keeps "not fetched" apart from "fetched but empty".
     */
    static int entries(HistoryPanelController start, String id) {
        return start.adapter.data.getAsJsonObject(id) == null ? -1 : start.adapter.data.getAsJsonObject(id).getAsJsonArray("entries").size();
    }

    /**
     * The coordinates are relative to the list. The event is recycled once dispatched, and the
     * main looper is idled so the list's drag handling runs before the next event.
     */
    static void touch(ListView list, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void topicsSettingsMaxEntriesAndSources() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.topics.addSource("GIGAZINE", "https://news.example/");
            for (int i = 0; i < 7; i++) server.topics.addEntry("GIGAZINE", "E" + i, "https://news.example/" + i);
            server.topics.addSource("LIVEDOOR_NEWS_DOM", "https://other.example/");
            server.topics.addEntry("LIVEDOOR_NEWS_DOM", "Other", "https://other.example/1");
            MainActivity a = AppStart.startBrowser();
            HistoryPanelController start = a.browserLayout.bottomToolbar;
            StartPageTest.waitFor(() -> start.adapter != null && !start.adapter.loading);
            // All seven entries are served, but only five are kept under the default limit.
            assertEquals(5, entries(start, "GIGAZINE"));
            assertEquals(-1, entries(start, "LIVEDOOR_NEWS_DOM")); // off by default, not asked for

            // The last adapter position is the footer; the first child of its first frame opens
            // the topics settings.
            ViewGroup footer = StartPageTest.bind(start, start.adapter.getItemCount() - 1).container;
            ((FrameLayout) footer.getChildAt(0)).getChildAt(0).performClick();
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            TopicsSettingsFragment topics = (TopicsSettingsFragment) pane(s, TopicsSettingsFragment.class);
            ListPreference max = topics.findPreference("TOPICS_MAX_ENTRIES");
            // The change listener is called first, as a user's choice would call it; the value is
            // stored only if the listener accepts it.
            if (max.callChangeListener("TOPICS_10_ENTRIES")) max.setValue("TOPICS_10_ENTRIES");

            topics.findPreference("TOPICS_EDIT_SOURCES").performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView sources = s.findViewById(2131296856);
            int other = 0;
            while (!FeedStoreHolder.store.topics.get(other).sourceId.equals("LIVEDOOR_NEWS_DOM")) other++;
            ((CompoundButton) sources.getAdapter().getView(other, null, sources).findViewById(R.id.bookmarkItemToggle)).setChecked(true);

            // The new limit and source apply only to a fresh load, so the adapter is reloaded and
            // awaited.
            start.adapter.reload();
            StartPageTest.waitFor(() -> !start.adapter.loading && entries(start, "LIVEDOOR_NEWS_DOM") == 1);
            // With the limit now at ten, all seven served entries are kept.
            assertEquals(7, entries(start, "GIGAZINE"));
            assertEquals(1, entries(start, "LIVEDOOR_NEWS_DOM"));

            // reorder: the new source's handle is dragged up to the first row
            View handle = sources.getChildAt(other - sources.getFirstVisiblePosition()).findViewById(R.id.itemMoveIcon);
            int[] at = new int[2], list = new int[2];
            handle.getLocationInWindow(at);
            sources.getLocationInWindow(list);
            // Subtracting the list's window position from the handle's gives the handle's position
            // inside the list. The extra pixel puts the touch just inside the handle's top-left
            // corner.
            touch(sources, MotionEvent.ACTION_DOWN, at[0] - list[0] + 1, at[1] - list[1] + 1);
            // The move and up events keep the same x and end one pixel below the top of the first
            // visible row, which drops the item there.
            touch(sources, MotionEvent.ACTION_MOVE, at[0] - list[0] + 1, sources.getChildAt(0).getTop() + 1);
            touch(sources, MotionEvent.ACTION_UP, at[0] - list[0] + 1, sources.getChildAt(0).getTop() + 1);
            assertEquals("LIVEDOOR_NEWS_DOM", ((NewsSource) sources.getAdapter().getItem(0)).sourceId);
            // The stored order is a comma-separated list of source ids with a leading comma, and
            // the moved source now comes first.
            assertTrue(PreferenceHolder.preferences.topicsSourceOrderIds.getValue().startsWith(",LIVEDOOR_NEWS_DOM,YAHOO_JP_BURST_RANKING,"));
            start.adapter.reload();
            StartPageTest.waitFor(() -> !start.adapter.loading && start.adapter.data != null && entries(start, "LIVEDOOR_NEWS_DOM") == 1);
            // Position 1 is the first card after the header, so after the reload the moved source
            // leads the cards.
            assertEquals(1, StartPageTest.cardPosition(start, "LIVEDOOR_NEWS_DOM"));
        } finally {
            server.stop();
        }
    }
}
