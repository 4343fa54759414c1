/*
 * Listens for double taps on a TouchBlockingLayout and hands the tapping event to that layout's
 * tabs.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final TouchBlockingLayout owner;

    public DoubleTapListener(TouchBlockingLayout owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        owner.tabs.dispatchTouch(e);
        // Returning true marks the double tap as consumed.
        return true;
    }
}
