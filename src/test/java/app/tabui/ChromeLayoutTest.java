package app.tabui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import actionable.CustomButtonHolder;
import actionable.ListCopyTask;
import actionable.MainActivity2;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.actions.BackupHolder;

/** The bottom and floating bars by the layout settings, auto-hide and fullscreen. */
@RunWith(RobolectricTestRunner.class)
public class ChromeLayoutTest {
    static void settle() throws Exception {
        CustomButtonHolder.store.executor.submit(new ListCopyTask(0, CustomButtonHolder.store)).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int visibleCards(AnimatedPanel panel) {
        int n = 0;
        for (int i = 0; i < panel.root.getChildCount(); i++) {
            View card = panel.root.getChildAt(i);
            if (card instanceof androidx.cardview.widget.CardView && card.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void barsFollowLayoutSettingsAutoHideAndFullscreen_jobs2_3() throws Exception {
        MainActivity a = AppStart.startBrowser();
        BrowserChromeController chrome = a.browserLayout;
        // The bottom bar carries the panel button; the floating bar stays hidden.
        assertEquals(View.VISIBLE, chrome.bottomBar.container.getVisibility());
        assertEquals(1, chrome.bottomBar.items.size());
        assertEquals(BottomBar.barHeight(), chrome.bottomBar.container.getLayoutParams().height);
        assertEquals(0, visibleCards(chrome.panel));
        // Lower tab bar and compact mode are laid out again when settings are restored.
        boolean lower = PreferenceHolder.preferences.lowerTabBar.getValue();
        PreferenceHolder.preferences.lowerTabBar.setValue(!lower);
        PreferenceHolder.preferences.titleTypeTab.setValue(false);
        PreferenceHolder.preferences.useThinTopBar.setValue(true);
        BackupHolder.backup.onRestoreDone();
        settle();
        assertEquals(AppUtils.getDimensionPixelSize(lower ? R.dimen.top_tab_bar_height : R.dimen.lower_tab_bar_height),
                chrome.bottomBar.container.getLayoutParams().height);
        assertEquals(View.GONE, chrome.tabBar.titleView.getVisibility());
        assertEquals(1, chrome.bottomBar.items.size());

        // Fullscreen hides the bottom bar; a touch brings the floating buttons back for a while.
        MainActivity2.FULLSCREEN.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFullscreenActive());
        assertEquals(View.GONE, chrome.bottomBar.container.getVisibility());
        assertEquals(0, visibleCards(chrome.panel));
        long now = SystemClock.uptimeMillis();
        chrome.contents.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(2, visibleCards(chrome.panel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(0, visibleCards(chrome.panel));
        MainActivity2.FULLSCREEN.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFullscreenActive());
        assertEquals(View.VISIBLE, chrome.bottomBar.container.getVisibility());

        // The top bar set to show by itself stays hidden until the page is dragged down, hides
        // when it is dragged up, and hides again 2.5 s after the finger lifts.
        PreferenceHolder.preferences.topBarShowAuto.setValue(true);
        BackupHolder.backup.onRestoreDone();
        settle();
        View bar = chrome.tabBar.root;
        assertEquals(View.GONE, bar.getVisibility());
        int step = chrome.tabBar.getIconSize() + 1;
        long down = drag(chrome.contents, MotionEvent.ACTION_DOWN, 0, 0);
        drag(chrome.contents, MotionEvent.ACTION_MOVE, down, step);
        assertEquals(View.VISIBLE, bar.getVisibility());
        drag(chrome.contents, MotionEvent.ACTION_MOVE, down, 0);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        drag(chrome.contents, MotionEvent.ACTION_MOVE, down, step);
        drag(chrome.contents, MotionEvent.ACTION_UP, down, step);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /** One touch event in the middle of the page, dy pixels below where the finger went down. */
    static long drag(View page, int action, long down, int dy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? now : down, now, action,
                page.getWidth() / 2f, page.getHeight() / 3f + dy, 0);
        page.dispatchTouchEvent(event);
        return event.getDownTime();
    }
}
