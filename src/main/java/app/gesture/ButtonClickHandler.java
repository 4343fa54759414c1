package app.gesture;

import android.graphics.Rect;

import com.seldetra.common.Point2F;

/**
 * Matches one touch event against the step list of every gesture, on the manager's task queue.
 * A move counts once it is longer than the gesture's threshold; its angle (0 right, 90 up) must
 * fit the current step, the next one (which it then enters), or the current step's turn range.
 * Exclusive steps (addLineTo, and the leading any-angle step) make a line that turns: a move may
 * pass over one of them into the step after it, and no other move is let through. On a
 * non-exclusive step (addMoveTo) one other move in a row is let through. The leading any-angle
 * step takes only a first move that the step after it does not. A move that fits nothing, or
 * running past the timeout, drops the gesture for the rest of the touch. A gesture is active
 * while it is at or past endIndex and its end zone holds the finger's point, at every event.
 */
public final class ButtonClickHandler implements Runnable {
    public final GestureManager manager;
    public final Point2F point;
    public final long time;
    public final Rect viewRect;
    public final Rect bounds;

    public ButtonClickHandler(GestureManager manager, Point2F point, long time, Rect viewRect, Rect bounds) {
        this.manager = manager;
        this.point = point;
        this.time = time;
        this.viewRect = viewRect;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        for (Object o : manager.gestures) {
            GestureHandler g = (GestureHandler) o;
            int count = g.steps.size();
            if (!g.enabled || g.pointerId >= count) {
                continue;
            }
            // The first event of a touch (lastPoint is cleared on down) only marks the start.
            if (g.lastPoint == null) {
                g.startPoint = g.lastPoint = point;
                g.timestamp = time;
                continue;
            }
            if (time - g.timestamp > g.timeout) {
                g.pointerId = count;
                g.active = false;
                continue;
            }
            // Screen y grows downwards, so it is flipped to make 90 degrees point up.
            Point2F move = new Point2F(point.x - g.lastPoint.x, g.lastPoint.y - point.y);
            if (move.isWithinRadius(g.threshold)) {
                g.active = g.pointerId >= g.endIndex && g.pointerId < count && g.hitTest(point, bounds, viewRect);
                continue;
            }
            g.lastPoint = point;
            g.angle = move.angle();
            AngleMatcher current = g.pointerId < 0 ? null : (AngleMatcher) g.steps.get(g.pointerId);
            AngleMatcher next = g.pointerId + 1 < count ? (AngleMatcher) g.steps.get(g.pointerId + 1) : null;
            AngleMatcher after = g.pointerId + 2 < count ? (AngleMatcher) g.steps.get(g.pointerId + 2) : null;
            if (current != null && current.matches(g.angle, false)) {
                current.armed = true;
            } else if (next != null && next.isExclusive() && after != null && after.matches(g.angle, false)) {
                // The line turned through the next step between two counted moves.
                g.pointerId += 2;
                after.armed = true;
            } else if (next != null && next.matches(g.angle, g.pointerId < 0)) {
                g.pointerId++;
                next.armed = true;
            } else if (current != null && AngleMatcher.isAngleInRange(current.rangeStart, g.angle, current.rangeEnd)) {
                // A hook allowed at this turn.
            } else if (current != null && !current.isExclusive() && current.armed) {
                // One stray move is let through, such as the move that cuts a corner.
                current.armed = false;
            } else {
                g.pointerId = count;
            }
            g.active = g.pointerId >= g.endIndex && g.pointerId < count && g.hitTest(point, bounds, viewRect);
        }
    }
}
