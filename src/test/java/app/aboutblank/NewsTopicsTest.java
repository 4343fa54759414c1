/*
 * Starts a local topics server with one source and two entries, then starts the browser and waits
 * for the start page to finish loading. The test checks that the topics are written to the cache
 * file and shown on the source's card. It opens the first entry, checks that a tab loaded it, and
 * checks that a freshly bound card shows that entry in a different title color. Finally it adds an
 * entry, advances the main looper's clock past the refresh interval, and waits for the cache to
 * hold the new entry.
 */
package app.aboutblank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.WebViewHolder;

import java.time.Duration;
import java.nio.file.Files;

import app.feed.FeedStore;

import local.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** News topics from the topics service: cached, shown as cards, an entry opened and marked visited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class NewsTopicsTest {
    /**
     * Reads the topics cache as UTF-8. An I/O error returns an empty string, so polling before the
     * file exists sees no match instead of throwing.
     */
    static String cached() {
        try {
            return new String(Files.readAllBytes(FeedStore.topicsFile.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Checks each tab of the current group and skips tabs whose holder has no WebView yet. It
     * returns true for the first tab whose last loaded URL equals url.
     */
    public static boolean loaded(String url) {
        for (Object tab : TabManager.instance.currentGroup.tabs) {
            WebViewHolder holder = ((Tab) tab).controller;
            if (holder.holder != null && url.equals(shadowOf(holder.holder.webView).getLastLoadedUrl())) return true;
        }
        return false;
    }

    @Test
    public void topicsFetchedCachedShownOpenedAndMarkedVisited() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.topics.addSource("GIGAZINE", "https://news.example/");
            server.topics.addEntry("GIGAZINE", "First", "https://news.example/1");
            server.topics.addEntry("GIGAZINE", "Second", "https://www.news.example/2");
            MainActivity a = AppStart.startBrowser();
            HistoryPanelController start = a.browserLayout.bottomToolbar;
            // Waits until the adapter exists and has stopped loading; before that the cards and
            // the cache are not ready.
            StartPageTest.waitFor(() -> start.adapter != null && !start.adapter.loading);

            assertTrue(cached().contains("https://news.example/1"));
            SpeedDialCardHolder card = (SpeedDialCardHolder) StartPageTest.bind(start, StartPageTest.cardPosition(start, "GIGAZINE"));
            // The card's child 3 carries a host label, which is compared with the bare host.
            assertEquals("news.example", ((TextView) card.content.getChildAt(3).findViewById(R.id.speedDialHost)).getText().toString());

            // Child 1 is the first entry row of the card, the same child whose title the start
            // page test reads.
            card.content.getChildAt(1).performClick();
            StartPageTest.waitFor(() -> loaded("https://news.example/1"));
            assertTrue(loaded("https://news.example/1"));
            // a fresh bind reads the visit back from feed.db
            SpeedDialCardHolder again = (SpeedDialCardHolder) StartPageTest.bind(start, StartPageTest.cardPosition(start, "GIGAZINE"));
            TextView title = again.content.getChildAt(1).findViewById(R.id.speedDialTitle);
            // The visit is stored asynchronously, so the color is polled before it is asserted.
            StartPageTest.waitFor(() -> title.getCurrentTextColor() == 0xFF710971);
            assertEquals(0xFF710971, title.getCurrentTextColor());

            // thirty minutes on, the topics are fetched again
            server.topics.addEntry("GIGAZINE", "Third", "https://news.example/3");
            // The clock moves 31 minutes, one minute past the thirty-minute interval, so the
            // refresh is due when the looper idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            StartPageTest.waitFor(() -> cached().contains("Third"));
            assertTrue(cached().contains("Third"));
        } finally {
            // The server is stopped in finally so that its port is freed even when an assertion
            // fails.
            server.stop();
        }
    }
}
