/*
 * Wraps a child view in a full-size black frame. Every touch is copied to a double-tap detector
 * without being taken from the child, and touches the child leaves unhandled are swallowed. A
 * double tap is passed on to the tab delegate through DoubleTapListener.
 */
package app.ui;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import anim.AnimUtils;
import app.settings.AppPreferences;
import app.settings.DarkThemeSetting;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.tab.TabDelegate;

public final class TouchBlockingLayout extends FrameLayout {
    public final TabDelegate tabs;
    public final GestureDetector gestureDetector;

    public TouchBlockingLayout(View child, TabDelegate tabs) {
        super(AppUtils.context);
        this.tabs = tabs;

        setBackgroundColor(Color.BLACK);
        // The child fills the whole frame and is centred.
        addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        this.gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(this));

        // On Android 10 and later, force dark is allowed only when the dark theme setting is
        // ENABLED.
        if (CommonUtils.isAndroid10OrLater()) {
            setForceDarkAllowed(AppPreferences.getDarkThemeSetting() == DarkThemeSetting.ENABLED);
        }
    }

    /**
     * Always returns false, so the child still gets each event. The detector works on a copy
     * obtained from the event.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        MotionEvent copy = MotionEvent.obtain(ev);
        gestureDetector.onTouchEvent(copy);
        return false;
    }

    /**
     * Returning true consumes every touch the child does not handle, so such touches do not pass
     * up to the parent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * The attribute recomputation is handed to AnimUtils.post instead of running at once.
     */
    @Override
    public final void recomputeViewAttributes(View child) {
        AnimUtils.post(() -> super.recomputeViewAttributes(child));
    }
}
