package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.settings.PreferenceHolder;
import app.tabui.PanelState;
import app.util2.AppUtils;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.browsing.ContentsFrame;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import settings.actions.BackupHolder;

/** Issue 12 job 2: a swipe in from the page's edge goes back, forward, or to another tab, by the swipe setting. */
@RunWith(RobolectricTestRunner.class)
public class EdgeSwipeJobTest {
    /** A finger put down at the frame's left or right edge and moved dx pixels sideways, then lifted. */
    private static void swipe(ContentsFrame frame, boolean fromRight, int dx) throws Exception {
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        float x0 = at[0] + (fromRight ? frame.getWidth() - 2 : 2), y = at[1] + frame.getHeight() / 2f;
        long down = SystemClock.uptimeMillis(), t = down;
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 20; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x0 + i * dx / 20f, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, x0 + dx, y, 0));
        frame.dragHelper.taskQueue.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edge swipe setting chosen; leaving the settings lets every gesture read it again. */
    private static void swipeSetting(String value) {
        PreferenceHolder.preferences.gestureSwipeFromEdge.setValue(value);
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

        // BACK_FORWARD: in from the right edge goes back; FORWARD_BACK: the same swipe goes forward.
        swipeSetting("GESTURE_BACK_FORWARD");
        swipe(frame, true, -distance);
        assertEquals(1, page.getGoBackInvocations());
        swipeSetting("GESTURE_FORWARD_BACK");
        swipe(frame, true, -distance);
        assertEquals(1, page.getGoForwardInvocations());

        // TOUCH_PAGING: in from the left edge shows the previous tab, in from the right the next one.
        swipeSetting("GESTURE_TOUCH_PAGING");
        swipe(frame, false, distance);
        assertEquals(index - 1, current(group));
        swipe(frame, true, -distance);
        assertEquals(index, current(group));

        // THUMBING: a thumb dragged in from the left edge steps back a tab for each bar width it moves.
        swipeSetting("GESTURE_THUMBING");
        swipe(frame, false, PanelState.barWidth * 3 / 2);
        assertEquals(index - 1, current(group));
        assertEquals(1, page.getGoBackInvocations());
    }
}
