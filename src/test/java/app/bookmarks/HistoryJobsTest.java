package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.util2.AppUtils;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** History: a visit recorded from the page, the history page by day, search, open, long-press, clear. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the history queue, then for the list's loader on the common executor. */
    private static void settle() throws Exception {
        CacheHolder.instance.tasks.submit(() -> null).get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static Bookmark entry(String url) {
        return (Bookmark) CacheHolder.instance.tasks.submit(new IconQuery(CacheHolder.instance, url, 1)).get();
    }

    @Test
    public void historyRecordedListedAndManaged() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // history.db is opened when the store starts
        settle();
        assertTrue(AppUtils.context.getDatabasePath("history.db").exists());

        // The page's title arrives, then the page reaches 100 %: the visit is recorded
        Tab tab = TabManager.instance.openUrlInNewTab("https://example.com/visited");
        idle();
        WebView web = tab.controller.holder.webView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "Visited page");
        chrome.onProgressChanged(web, 100);
        settle();
        Bookmark visit = entry("https://example.com/visited");
        assertNotNull(visit);
        assertEquals(1, (int) visit.visitCount);
        // Once the page's icon arrives, other screens find it by URL pattern and get the icon
        chrome.onReceivedIcon(web, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        settle();
        assertEquals(visit.url, ((Bookmark) CacheHolder.instance.tasks.submit(
                new IconQuery(CacheHolder.instance, "https://example.com/*", 3)).get()).url);
        assertNotNull(new IconQuery(CacheHolder.instance, visit.url, 2).call());

        // The history page lists it under today
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        Intent next = shadowOf(a).getNextStartedActivity();
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, next).setup().get();
        screen.pager.setCurrentItem(2);
        settle();
        BookmarkFragment page = (BookmarkFragment) screen.pages.get(2);
        BookmarkAdapter adapter = page.listView.adapter;
        assertEquals(1, adapter.getGroupCount());
        assertEquals("https://example.com/visited", ((Bookmark) adapter.getChild(0, 0)).url);

        // A query that matches nothing hides it; an empty query shows it again
        page.searchQuery = "nothing like it";
        page.resetSearch();
        assertEquals(0, adapter.getGroupCount());
        page.searchQuery = "";
        page.resetSearch();
        assertEquals(1, adapter.getGroupCount());
        // the emptied list folded the group; the user opens it again
        page.listView.expandGroup(0);

        // Long-press, "delete"
        assertTrue(page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 1, 0));
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/visited", shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        items.performItemClick(null, 2, 2);
        settle();
        assertNull(entry("https://example.com/visited"));

        // A tap opens the entry in a tab and closes the screen
        CacheHolder.instance.saveFavicon("Second", "https://example.com/second", null, null);
        page.listView.initList();
        settle();
        page.listView.performItemClick(null, 1, 0);
        idle();
        assertTrue(screen.isFinishing());
        assertEquals("https://example.com/second", TabManager.instance.getCurrentTab().controller.url);

        // Clear history from the page's menu
        page.onOptionsItemSelected(new RoboMenuItem(2131296413));
        settle();
        assertNull(entry("https://example.com/second"));
    }
}
