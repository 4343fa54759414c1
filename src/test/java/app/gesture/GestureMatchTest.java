package app.gesture;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import app.util2.AppUtils;

import com.seldetra.common.Point2F;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stroke drawn down and then right makes the L gesture, and no other, active. */
@RunWith(RobolectricTestRunner.class)
public class GestureMatchTest {
    @Test
    public void drawnLIsRecognisedAsL() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        GestureManager manager = new GestureManager(null);
        // The gesture list is built on the manager's queue; this waits for it.
        manager.taskQueue.submit(() -> null).get();
        Rect bounds = new Rect(0, 0, 1000, 1500);
        long time = 0;
        for (int y = 100; y <= 500; y += 10) {
            new ButtonClickHandler(manager, new Point2F(100, y), time += 5, bounds, bounds).run();
        }
        for (int x = 110; x <= 500; x += 10) {
            new ButtonClickHandler(manager, new Point2F(x, 500), time += 5, bounds, bounds).run();
        }
        ArrayList<Integer> active = new ArrayList<>();
        for (Object g : manager.gestures) {
            if (((GestureHandler) g).active) {
                active.add(g instanceof NavigationGesture ? ((NavigationGesture) g).kind : -1);
            }
        }
        assertEquals("[4]", active.toString());
    }
}
