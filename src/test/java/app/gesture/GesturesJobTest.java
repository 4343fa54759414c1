package app.gesture;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.browsing.ContentsFrame;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.settings.SettingsScreens;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A drawn L on the page closes the tab while the L gesture is enabled; the gestures pane turns it off. */
@RunWith(RobolectricTestRunner.class)
public class GesturesJobTest {
    /** Down, a stroke down and then right, up: as a finger draws an L on the page. */
    private static void drawL(ContentsFrame frame) throws Exception {
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        float x0 = at[0] + frame.getWidth() / 4f, y0 = at[1] + frame.getHeight() / 4f;
        long down = SystemClock.uptimeMillis(), t = down;
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 30; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x0, y0 + i * 10, 0));
        }
        for (int i = 1; i <= 30; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x0 + i * 10, y0 + 300, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, x0 + 300, y0 + 300, 0));
        frame.dragHelper.taskQueue.submit(() -> null).get();
        idle();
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
        int before = tabs();
        drawL(frame);
        assertEquals(before - 1, tabs());

        // Gestures pane: the L row's switch turns it off, and the page no longer closes tabs by it.
        SettingsActivity settings = SettingsScreens.open();
        click(settings, "GESTURE");
        ListView rows = (ListView) pane(settings).getView();
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(3), 3, rows.getItemIdAtPosition(3));
        assertFalse(PreferenceHolder.preferences.gestureEnableL.getValue());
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
