/*
 * Feeds touch events to a list of gesture handlers through a task queue. The constructor queues a
 * setup task and registers a backup listener. onTouchEvent ignores input once any event has
 * carried a second pointer. On the first accepted event it disables every gesture whose start zone
 * rejects the touch, then posts each point, with its time and bounds, to the queue for matching.
 * The static helpers read the swipe choices and measure corner distance for the handler classes.
 */
package app.gesture;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.seldetra.common.Point2F;

import java.util.ArrayList;
import java.util.Iterator;

import settings.actions.BackupHolder;
import settings.actions.PreferencesBackup;
import app.ui.compat.RunnableDispatcher;
import app.settings.AppNavigator;
import app.tabui.IndicatorController;
import app.util2.TaskQueue;

import static app.settings.PreferenceHolder.preferences;
import static app.util2.AppUtils.dpToPx;

/**
 * Recognizes drawn gesture patterns for navigation commands.
 */
public final class GestureManager {
    public static final AppNavigator settings = AppNavigator.INSTANCE;

    /**
     * Each dp length is converted to pixels once, when the class loads, and stays fixed
     * afterwards.
     */
    public static final int
            navSwipeDistance = dpToPx(50),
            navSwipeShortDistance = dpToPx(35),
            touchPagingDistance = dpToPx(84),
            pagingEdgeDistance = dpToPx(50),
            pagingMinDistance = dpToPx(30),
            pagingMaxDistance = dpToPx(80);

    /**
     * This is a raw list that onTouchEvent reads as GestureHandler elements. It must be filled
     * before the first touch event, because that event iterates it.
     */
    public ArrayList gestures;
    /**
     * Set by the first event; this class never clears it. While it is true, the start-zone pass is
     * skipped.
     */
    public boolean initialized = false;
    /**
     * Latched when an event carries more than one pointer; this class never clears it.
     */
    public boolean multiTouch = false;
    public final TaskQueue taskQueue = new TaskQueue(7);

    public GestureManager(final IndicatorController host) {
        taskQueue.post(new RunnableDispatcher(this, 23, host));
        // Read before the shared backup instance is used.
        int count = PreferencesBackup.VERSION;
        PreferencesBackup backup = BackupHolder.backup;
        backup.listeners.add(new BackupListener(this, 0));
    }

    /**
     * Gesture chosen for swipes that start at the page edge.
     */
    public static String getPageSwipeGesture() {
        return preferences.gestureSwipeFromEdge.getValue();
    }

    /**
     * Gesture chosen for flicks on the tab.
     */
    public static String getTabSwipeGesture() {
        return preferences.gestureSwipe.getValue();
    }

    /**
     * Whether the Manhattan distance from {@code point} to the chosen corner of
     * {@code page} is at most {@code pixels}.
     */
    public static boolean isWithinDistance(final Point2F point, final Rect page,
                                           final boolean left, final boolean top, final int pixels) {
        // Sums the horizontal and vertical gaps to the chosen corner. A point (100, 1900) against
        // a page with left 0 and bottom 2000 gives 100 + 100 = 200, which is within a 250px limit.
        float x = Math.abs(point.x - (left ? page.left : page.right));
        float y = Math.abs(point.y - (top ? page.top : page.bottom));
        return x + y <= pixels;
    }

    public final void onTouchEvent(final MotionEvent event, final Rect viewRect,
                                   final Rect rootBounds) {

        if (multiTouch) {
            return;
        }

        // The event that trips the latch is itself dropped, and so is every later event, including
        // single-pointer ones.
        if (event.getPointerCount() > 1) {
            multiTouch = true;
            return;
        }
        final Point2F point = new Point2F(event.getRawX(), event.getRawY());
        final long eventTime = event.getEventTime();
        // Copied so the queued task keeps its own rectangle.
        final Rect bounds = new Rect(rootBounds);
        boolean matchFound;

        if (!initialized) {
            initialized = true;
            for (final Iterator<GestureHandler> it = gestures.iterator(); it.hasNext(); ) {
                final GestureHandler gesture = it.next();
                matchFound = gesture.isStartInZone(point, bounds);
                if (!matchFound) {
                    // Skip all steps so this gesture can no longer match.
                    gesture.pointerId = gesture.steps.size();
                }
            }
        }

        // The coordinates and time are read out of the event now, so the queued task never touches
        // the MotionEvent.
        taskQueue.post(new ButtonClickHandler(this, point, eventTime, viewRect, bounds));
    }

}
