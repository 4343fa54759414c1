package app.gesture;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.browsing.ContentsFrame;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.settings.SettingsScreens;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Drawn gestures on the page run their commands; the gestures pane's master switch turns gestures off. */
@RunWith(RobolectricTestRunner.class)
public class GesturesJobTest {
    /**
     * A finger put down at a point of the page (fx, fy: fractions of its size), moved along the
     * strokes (dx, dy pairs in pixels, each in ten moves) and lifted.
     */
    private static void draw(ContentsFrame frame, float fx, float fy, int... strokes) throws Exception {
        draw(frame, fx, fy, 10, strokes);
    }

    /** As above, each stroke in the given number of moves. */
    private static void draw(ContentsFrame frame, float fx, float fy, int moves, int[] strokes) throws Exception {
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        float x = at[0] + frame.getWidth() * fx, y = at[1] + frame.getHeight() * fy;
        long down = SystemClock.uptimeMillis(), t = down;
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < strokes.length; i += 2) {
            for (int j = 0; j < moves; j++) {
                x += strokes[i] / (float) moves;
                y += strokes[i + 1] / (float) moves;
                frame.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        frame.dragHelper.taskQueue.submit(() -> null).get();
        idle();
    }

    /** Down, a stroke down and then right, up: as a finger draws an L on the page. */
    private static void drawL(ContentsFrame frame) throws Exception {
        draw(frame, .25f, .25f, 0, 300, 300, 0);
    }

    /** A circle of the given radius in dp drawn clockwise from its top in twenty moves, as a finger does. */
    private static void drawCircle(ContentsFrame frame, int radius) throws Exception {
        float r = radius * frame.getResources().getDisplayMetrics().density;
        int[] strokes = new int[40];
        for (int i = 0; i < 20; i++) {
            double from = Math.PI / 2 - Math.PI * i / 10, to = from - Math.PI / 10;
            strokes[2 * i] = Math.round((float) (r * Math.cos(to))) - Math.round((float) (r * Math.cos(from)));
            strokes[2 * i + 1] = Math.round((float) (r * Math.sin(from))) - Math.round((float) (r * Math.sin(to)));
        }
        draw(frame, .5f, .3f, 1, strokes);
    }

    private static int tabs() {
        return TabManager.instance.currentGroup.tabs.size();
    }

    @Test
    public void drawnGestureRunsItsCommandAndTheGesturesPaneTurnsItOff() throws Exception {
        MainActivity main = AppStart.startBrowser();
        ContentsFrame frame = main.findViewById(R.id.contents_frame);
        frame.dragHelper.taskQueue.submit(() -> null).get();
        TabManager.instance.openUrlInNewTab("https://example.com/");
        idle();
        WebView page = TabManager.instance.getCurrentTab().controller.holder.webView;
        // A circle drawn clockwise from the top reloads the page, small or large, and opens no tab.
        int before = tabs();
        drawCircle(frame, 30);
        drawCircle(frame, 100);
        assertEquals(2, shadowOf(page).getReloadInvocations());
        assertEquals(before, tabs());
        drawL(frame);
        assertEquals(before - 1, tabs());
        // Down, right and up (U) opens the closed tab again, on the tab store's queue.
        draw(frame, .25f, .25f, 0, 200, 200, 0, 0, -200);
        for (long end = System.currentTimeMillis() + 10000; tabs() < before && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        assertEquals(before, tabs());
        // Down and left (reverse L) opens a new tab and shows it.
        draw(frame, .75f, .25f, 0, 200, -200, 0);
        assertEquals(before + 1, tabs());
        // Down-left, right, down-left (S) opens the search.
        draw(frame, .6f, .1f, -100, 170, 150, 0, -100, 170);
        assertEquals("", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("text"));
        // Down, right, down, right (L2) asks before closing the group's tabs.
        draw(frame, .2f, .1f, 0, 100, 100, 0, 0, 100, 100, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before + 1, tabs());
        // Up and then down, stopping at the page's bottom edge, opens bookmarks and history while
        // the finger is still down.
        draw(frame, .5f, .5f, 0, -150, 0, frame.getHeight() / 2 + 148);
        assertEquals(BookmarkHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The diagonal from the bottom left to the top right turns full screen on, and the one
        // back to the bottom left of the full screen turns it off.
        draw(frame, .1f, .9f, frame.getWidth() * 4 / 5, -frame.getHeight() * 4 / 5);
        assertTrue(main.fullscreen);
        draw(frame, .9f, .1f, -frame.getWidth() * 4 / 5, frame.getHeight() * 4 / 5);
        assertFalse(main.fullscreen);

        // Gestures pane: the master switch (the first row) turns gestures off, and the page no longer
        // closes tabs by the L, whose own switch stays on.
        SettingsActivity settings = SettingsScreens.open();
        click(settings, "GESTURE");
        ListView rows = (ListView) pane(settings).getView();
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertFalse(PreferenceHolder.preferences.allGesturesEnable.getValue());
        assertTrue(PreferenceHolder.preferences.gestureEnableL.getValue());
        settings.onBackPressed();
        settings.onBackPressed();
        // The settings close and the browser they covered comes back to the front.
        SettingsScreens.controller.pause().stop().destroy();
        AppStart.controller.pause().resume();
        idle();
        frame.dragHelper.taskQueue.submit(() -> null).get();
        before = tabs();
        drawL(frame);
        assertEquals(before, tabs());
    }
}
