package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.settings.PreferenceHolder;
import app.tabui.PanelState;
import app.util2.AppUtils;
import app.util2.StringPref;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.browsing.ContentsFrame;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import settings.actions.BackupHolder;

/** A swipe in from the page's edge or a flick goes back, forward, or to another tab, by the swipe settings. */
@RunWith(RobolectricTestRunner.class)
public class EdgeSwipeJobTest {
    /** A finger put down at the frame's left or right edge and moved dx pixels sideways, then lifted. */
    private static void swipe(ContentsFrame frame, boolean fromRight, int dx) throws Exception {
        drag(frame, fromRight ? frame.getWidth() - 2 : 2, dx, null);
    }

    /**
     * A finger flicked dx pixels sideways from the middle of a page that is at its side edge: the
     * WebView reports each move as overscrolled sideways (onOverScrolled with clampedX).
     */
    private static void flick(ContentsFrame frame, int dx) throws Exception {
        drag(frame, frame.getWidth() / 2f, dx, TabManager.instance.getCurrentTab().controller.holder.webView);
    }

    private static void drag(ContentsFrame frame, float x, int dx, TabWebView atEdge) throws Exception {
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        float x0 = at[0] + x, y = at[1] + frame.getHeight() / 2f;
        long down = SystemClock.uptimeMillis(), t = down;
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 20; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x0 + i * dx / 20f, y, 0));
            if (atEdge != null) atEdge.onOverScrolled(atEdge.getScrollX(), atEdge.getScrollY(), true, false);
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, x0 + dx, y, 0));
        frame.dragHelper.taskQueue.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edge swipe or flick setting chosen; leaving the settings lets every gesture read it again. */
    private static void setting(StringPref swipe, String value) {
        swipe.setValue(value);
        BackupHolder.backup.onRestoreDone();
    }

    private static int current(TabGroup group) {
        return group.tabs.indexOf(TabManager.instance.getCurrentTab());
    }

    @Test
    public void edgeSwipeGoesBackForwardOrToAnotherTabBySetting() throws Exception {
        MainActivity main = AppStart.startBrowser();
        ContentsFrame frame = main.findViewById(R.id.contents_frame);
        frame.dragHelper.taskQueue.submit(() -> null).get();
        TabManager.instance.openUrlInNewTab("https://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        Tab tab = TabManager.instance.getCurrentTab();
        TabGroup group = TabManager.instance.currentGroup;
        int index = current(group);
        ShadowWebView page = shadowOf(tab.controller.holder.webView);
        page.pushEntryToHistory("https://example.com/");
        page.pushEntryToHistory("https://example.com/next");
        int distance = AppUtils.dpToPx(120);
        StringPref edge = PreferenceHolder.preferences.gestureSwipeFromEdge, flicks = PreferenceHolder.preferences.gestureSwipe;

        // BACK_FORWARD: in from the right edge goes back; FORWARD_BACK: the same swipe goes forward.
        setting(edge, "GESTURE_BACK_FORWARD");
        swipe(frame, true, -distance);
        assertEquals(1, page.getGoBackInvocations());
        setting(edge, "GESTURE_FORWARD_BACK");
        swipe(frame, true, -distance);
        assertEquals(1, page.getGoForwardInvocations());

        // TOUCH_PAGING: in from the left edge shows the previous tab, in from the right the next one.
        setting(edge, "GESTURE_TOUCH_PAGING");
        swipe(frame, false, distance);
        assertEquals(index - 1, current(group));
        swipe(frame, true, -distance);
        assertEquals(index, current(group));

        // Flicks on a page at its side edge, by the flick setting. BACK_FORWARD: leftwards goes back,
        // rightwards forward; FORWARD_BACK the other way round; TOUCH_PAGING: rightwards the previous tab,
        // leftwards the next one.
        setting(flicks, "GESTURE_BACK_FORWARD");
        flick(frame, -distance);
        assertEquals(2, page.getGoBackInvocations());
        flick(frame, distance);
        assertEquals(2, page.getGoForwardInvocations());
        setting(flicks, "GESTURE_FORWARD_BACK");
        flick(frame, distance);
        assertEquals(3, page.getGoBackInvocations());
        flick(frame, -distance);
        assertEquals(3, page.getGoForwardInvocations());
        setting(flicks, "GESTURE_TOUCH_PAGING");
        flick(frame, distance);
        assertEquals(index - 1, current(group));
        flick(frame, -distance);
        assertEquals(index, current(group));

        // THUMBING: a thumb dragged in from the left edge steps back a tab for each bar width it moves.
        setting(edge, "GESTURE_THUMBING");
        swipe(frame, false, PanelState.barWidth * 3 / 2);
        assertEquals(index - 1, current(group));
        assertEquals(3, page.getGoBackInvocations());
    }
}
