/*
 * Runs the browser with native graphics so layout heights and drawables are real, then drives the
 * top tab bar through one page load. It checks the loading indicator's state and level, the title
 * and URL lines, the bar buttons and each entry of the page menu. Progress and title are fed in by
 * calling the WebView's chrome client and WebViewHolder.onUrlChanged directly. pick opens the page
 * menu with a long press on the new-page button and clicks the entry with the given label. started
 * waits for the screen an entry launches, since some entries launch it from a background task.
 */
package app.tabui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.autofill.AutofillRegistry;
import app.dalvatra.DalvaTraHolder;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.WebViewHolder;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The top tab bar, the loading indicator and the page menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabBarTest {
    /**
     * Runs the tasks queued on the main looper that are due now, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entries are matched by the adapter item's toString, so the label must equal the shown text
     * exactly. An unknown label fails with that label as the message.
     */
    static void pick(MainActivity a, String entry) {
        a.findViewById(R.id.tab_list_new_page_button).performLongClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(entry);
    }

    @Test
    public void tabBarIndicatorAndPageMenu_jobs1_4_5() throws Exception {
        MainActivity a = AppStart.startBrowser();
        BrowserChromeController chrome = a.browserLayout;
        Tab tab = TabManager.instance.getCurrentTab();
        // The WebView the tab loads into; its shadow records the reloads and the last loaded URL
        // checked below.
        WebView wv = tab.controller.holder.webView;
        WebChromeClient client = shadowOf(wv).getWebChromeClient();

        // The indicator follows the page's progress and goes idle when the page is loaded.
        tab.loadUrl("https://example.com/a/b.html", null);
        // Progress is fed in by hand, and 2000 ms of clock lets the indicator settle. Then 40
        // percent shows as level 4000, which is progress times 100 on the drawable level scale of
        // 0 to 10000.
        client.onProgressChanged(wv, 40);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        assertEquals(1, chrome.loader.state);
        assertEquals(4000, chrome.loader.progress);
        assertEquals(4000, chrome.loader.track.getBackground().getLevel());
        client.onProgressChanged(wv, 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        assertEquals(3, chrome.loader.state);

        // The bar shows the page's title and the URL without its scheme, with the lock icon for
        // https, each line whole in the bar's one row; the tab strip shows the tab's title.
        WebViewHolder.onUrlChanged(tab.controller, tab.controller.url, "Example page");
        // Idling lets work posted by the title update run before the views are read.
        idle();
        assertEquals("Example page", chrome.tabBar.titleView.getText().toString());
        assertEquals("example.com/a/b.html", chrome.tabBar.urlView.getText().toString());
        // Index 0 of getCompoundDrawables is the start-side drawable, where the lock icon for an
        // https page sits.
        assertNotNull(chrome.tabBar.urlView.getCompoundDrawables()[0]);
        // The bar's row is exactly one icon size tall, and the loop below checks that each text
        // line still gets at least one line height inside it.
        assertEquals(chrome.tabBar.getIconSize(), chrome.tabBar.root.getHeight());
        TextView stripTitle = tab.viewHolder.tabView.titleView;
        assertEquals("Example page", stripTitle.getText().toString());
        for (TextView line : new TextView[] {chrome.tabBar.titleView, chrome.tabBar.urlView, stripTitle})
            assertTrue(line.getHeight() >= line.getLineHeight());
        // The reload button reloads the loaded page; a long press on the menu button opens settings.
        int reloads = shadowOf(wv).getReloadInvocations();
        // secondaryIcon serves as reload once the page is loaded; the count is compared with the
        // one read just before, so earlier reloads do not matter.
        chrome.tabBar.secondaryIcon.performClick();
        idle();
        assertEquals(reloads + 1, shadowOf(wv).getReloadInvocations());
        chrome.tabBar.menuButton.performLongClick();
        idle();
        assertEquals(com.seldetra.sleipnir.settings.SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The new-page button (drawn) opens an empty search, the navigation button the search with the URL.
        assertNotNull(a.findViewById(R.id.tab_list_new_page_button).getBackground());
        a.findViewById(R.id.tab_list_new_page_button).performClick();
        idle();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());
        // An empty text extra opens the search blank, while the navigation button below passes the
        // loaded URL instead.
        assertEquals("", search.getStringExtra("text"));
        a.findViewById(R.id.tab_list_navigation_menu).performClick();
        idle();
        assertEquals("https://example.com/a/b.html", shadowOf(a).getNextStartedActivity().getStringExtra("text"));
        // The menu button opens the bar's overflow menu.
        a.findViewById(R.id.tibui_menu_button).performClick();
        idle();
        assertTrue(((Toolbar) a.findViewById(R.id.tab_switcher_toolbar)).isOverflowMenuShowing());

        // The page menu (long-press on the new-page button) entries do what they name.
        pick(a, "Copy title");
        // Each copy entry replaces the clipboard, so each check reads only the latest copy; the
        // combined entry joins title and URL with a newline.
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(tab.controller.title, cm.getText().toString());
        String url = "https://example.com/a/b.html";
        pick(a, "Copy URL");
        assertEquals(url, cm.getText().toString());
        pick(a, "Copy title and URL");
        assertEquals(tab.controller.title + "\n" + url, cm.getText().toString());
        // Paste and go takes the clipboard, still holding title and URL from the entry before, and
        // sends it to the search screen as its text, so the copy entries must run first.
        pick(a, "Paste and go");
        assertEquals(tab.controller.title + "\n" + url, started(a).getStringExtra("text"));
        pick(a, "Share");
        assertEquals(url, started(a).getStringExtra(Intent.EXTRA_TEXT));
        pick(a, "Open in another app");
        // The view intent for the URL travels inside the started intent as EXTRA_INTENT, so the
        // URL is read from that inner intent.
        assertEquals(url, ((Intent) started(a).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        pick(a, "Open file");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started(a).getAction());
        pick(a, "Add bookmark");
        // The bookmark editor is started only after a background lookup, which is why started
        // polls instead of reading the queue once.
        assertEquals(BookmarkItemEditActivity.class.getName(), started(a).getComponent().getClassName());
        pick(a, "Autofill");
        // Autofill loads the registry's label string into the WebView as the page to load.
        assertEquals(AutofillRegistry.autofill.label, shadowOf(wv).getLastLoadedUrl());
        // The URL's current count among the usual sites is taken first, since earlier state may
        // already include it. The direct entry and the dialog entry after its OK each add one,
        // giving sites + 2.
        int sites = Collections.frequency(DalvaTraHolder.manager.collectUrls(), url);
        pick(a, "Add to usual sites");
        pick(a, "Add to usual sites\u2026");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(sites + 2, Collections.frequency(DalvaTraHolder.manager.collectUrls(), url));
        pick(a, "Go to parent folder");
        assertEquals("https://example.com/a/", shadowOf(wv).getLastLoadedUrl());
        pick(a, "Home");
        // Home loads whatever the tab home URL setting holds, read here at assert time.
        assertEquals(PreferenceHolder.preferences.tabHomeUrl.getValue(), shadowOf(wv).getLastLoadedUrl());
    }

    /** The next screen started, waiting while a background task (the bookmark lookup) gets to it. */
    static Intent started(MainActivity a) throws InterruptedException {
        // Polls for up to 10 seconds of wall time, idling the main looper and sleeping 20 ms each
        // round, and returns the first intent found; if none appears it fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no screen started");
    }
}
