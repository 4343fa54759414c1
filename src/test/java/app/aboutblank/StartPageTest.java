/*
 * Starts a local topics server with one entry and checks the start page that a blank tab shows.
 * The header's first usual-site name, the topic card's first entry, and the activities opened by
 * two shortcuts are all checked. The static helpers are shared with the other start-page tests:
 * waitFor polls the main looper, bind builds and binds one adapter row outside any layout pass,
 * and cardPosition maps a source id to its adapter position.
 */
package app.aboutblank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.function.BooleanSupplier;

import local.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.feed.NewsSource;

/** A blank tab shows the start page: usual sites, search and bookmark shortcuts, topic cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class StartPageTest {
    /**
     * Polls for up to ten seconds of real time. Each pass idles the main looper and then sleeps 20
     * ms, so work posted from background threads reaches the UI. A timeout does not fail here;
     * callers assert the condition afterwards.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This last idle runs any tasks posted by the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ContainerPage bind(HistoryPanelController start, int position) {
        RecyclerView list = start.panel.findViewById(2131296276);
        // A holder of the position's view type is created against the panel's list and bound
        // directly, so rows off screen can be checked too.
        ContainerPage page = (ContainerPage) start.adapter.createViewHolder(list, start.adapter.getItemViewType(position));
        start.adapter.bindViewHolder(page, position);
        return page;
    }

    /**
     * Searches the adapter's source list in order and returns the first match.
     */
    public static int cardPosition(HistoryPanelController start, String sourceId) {
        for (int i = 0; i < start.adapter.items.size(); i++) {
            // One is added because adapter position 0 is the header row. A source at list index 0
            // is therefore at card position 1.
            if (((NewsSource) start.adapter.items.get(i)).sourceId.equals(sourceId)) return i + 1;
        }
        // A source that is not in the list gives -1.
        return -1;
    }

    @Test
    public void blankTabShowsStartPage() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.topics.addSource("GIGAZINE", "https://news.example/");
            server.topics.addEntry("GIGAZINE", "First", "https://news.example/1");
            MainActivity a = AppStart.startBrowser();
            HistoryPanelController start = a.browserLayout.bottomToolbar;
            waitFor(() -> start.adapter != null && !start.adapter.loading);

            // header: the three default usual sites in the first row
            LinearLayout row = (LinearLayout) bind(start, 0).container.getChildAt(0);
            TextView firstName = (TextView) ((LinearLayout) row.getChildAt(0)).getChildAt(1);
            // The expected name comes from a string resource, so the check follows the "ja" locale
            // set on the class.
            assertEquals(a.getString(2131821311), firstName.getText().toString());
            // a topic card with its entry
            SpeedDialCardHolder card = (SpeedDialCardHolder) bind(start, cardPosition(start, "GIGAZINE"));
            assertEquals("First", ((TextView) card.content.getChildAt(1).findViewById(R.id.speedDialTitle)).getText().toString());

            // the search and bookmark shortcuts
            start.root.findViewById(2131296277).performClick();
            // Each shortcut click is checked only by the class of the activity it starts next.
            assertEquals(WebSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            start.root.findViewById(2131296270).performClick();
            assertEquals(BookmarkHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
