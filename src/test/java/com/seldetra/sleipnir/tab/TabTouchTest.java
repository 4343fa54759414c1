package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AlertDialog;

import app.settings.PreferenceHolder;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Touches on the page: long press on a link, toolbar hidden by scrolling. */
@RunWith(RobolectricTestRunner.class)
public class TabTouchTest {
    /** Presses at (50,50) until the hit test runs, then answers it with a link as hittest.js would. */
    private static void longPressOnLink(TabWebView view, String href) {
        longPress(view, "{\"href\":\"" + href + "\",\"text\":\"Link\"}");
    }

    private static void longPress(TabWebView view, String hit) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        ValueCallback<String> hitTest = shadowOf(view).getLastEvaluatedJavascriptCallback();
        hitTest.onReceiveValue(hit);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(TabWebView view, int step) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 50, 400 + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 400 + 5 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressMenuHoldAndGoAndScroll() {
        MainActivity a = AppStart.startBrowser();
        TabManager m = TabManager.instance;
        Tab tab = m.openUrlInNewTab("https://example.com/");
        tab.activate();
        shadowOf(Looper.getMainLooper()).idle();
        TabGroup g = tab.getManager();
        int count = g.tabs.size();

        // Menu: "open in background tab" adds a tab with the link and keeps this one current.
        PreferenceHolder.preferences.detailsEnableHoldAndGo.setValue(false);
        longPressOnLink(tab.controller.holder.webView, "https://example.com/link");
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, g.tabs.size());
        assertSame(tab, m.getCurrentTab());
        assertEquals("https://example.com/link", ((Tab) g.tabs.get(g.tabs.indexOf(tab) + 1)).controller.url);

        // Hold and go: the held link opens in a background tab at once.
        PreferenceHolder.preferences.detailsEnableHoldAndGo.setValue(true);
        longPressOnLink(tab.controller.holder.webView, "https://example.com/held");
        assertEquals(count + 2, g.tabs.size());
        assertSame(tab, m.getCurrentTab());

        // Held on an image without a link: its menu opens 200 ms later.
        longPress(tab.controller.holder.webView, "{\"src\":\"https://example.com/i.png\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog imageMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(imageMenu != menu && imageMenu.isShowing());

        // In full screen, dragging the page down at its top pulls the toolbar in (the WebView
        // moves down, at most by the bar's height); dragging up hides it again.
        if (!a.fullscreen) a.onOptionsItemSelected(new RoboMenuItem(2131296555));
        shadowOf(Looper.getMainLooper()).idle();
        TabWebView view = tab.controller.holder.webView;
        drag(view, 100);
        assertEquals(a.browserLayout.tabBar.getIconSize(), view.getTranslationY(), 0f);
        drag(view, -40);
        assertEquals(0f, view.getTranslationY(), 0f);
    }
}
