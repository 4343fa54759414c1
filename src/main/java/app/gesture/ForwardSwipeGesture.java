/*
 * Mirrors BackSwipeGesture for forward movement. Every variant requires canGoForward, and the last
 * argument to EdgeGesture is 1. The choice strings are swapped, so under GESTURE_BACK_FORWARD this
 * class's variant 1 (left edge) is enabled alongside BackSwipeGesture's variant 0 (right edge).
 * That gives each edge one direction. The distances, zones and step lists otherwise follow the
 * same variant numbering.
 */
package app.gesture;

import android.graphics.Rect;

import com.seldetra.common.Point2F;
import com.seldetra.sleipnir.tab.TabManager;

import dialog.ObjectWrapper;
import app.tabui.IndicatorController;

import static app.gesture.GestureManager.getPageSwipeGesture;
import static app.gesture.GestureManager.getTabSwipeGesture;
import static app.gesture.GestureManager.navSwipeDistance;
import static app.gesture.GestureManager.pagingEdgeDistance;
import static app.gesture.GestureManager.touchPagingDistance;
import static app.settings.PreferenceHolder.preferences;
import static app.util2.AppUtils.dpToPx;

/**
 * Swipe gestures that need the current tab to be able to go forward.
 */
public final class ForwardSwipeGesture extends EdgeGesture {

    public final int variant;

    public ForwardSwipeGesture(final IndicatorController host, final int variant) {
        // Variants 2 and 3 take touchPagingDistance, 4 and 5 take navSwipeDistance, and every
        // other value takes pagingEdgeDistance. variant is assigned before init() is called.
        super(host,
                variant == 2 || variant == 3 ? touchPagingDistance
                        : variant == 4 || variant == 5 ? navSwipeDistance
                        : pagingEdgeDistance, 1);
        this.variant = variant;
        init();
    }

    @Override
    public final boolean isEnabled(final boolean allowed) {
        // Each case needs allowed, its enabling preference and one choice string. Variant 0 wants
        // GESTURE_FORWARD_BACK on the page choice, so it is never enabled together with variant 1
        // for the same choice.
        switch (variant) {
            case 0:
                return allowed && preferences.gestureEnableSwipeEdge.getValue()
                        && "GESTURE_FORWARD_BACK".equals(getPageSwipeGesture());
            case 1:
                return allowed && preferences.gestureEnableSwipeEdge.getValue()
                        && "GESTURE_BACK_FORWARD".equals(getPageSwipeGesture());
            case 2:
                return allowed && preferences.gestureEnableFlick.getValue()
                        && "GESTURE_FORWARD_BACK".equals(getTabSwipeGesture());
            case 3:
                return allowed && preferences.gestureEnableFlick.getValue()
                        && "GESTURE_BACK_FORWARD".equals(getTabSwipeGesture());
            case 4:
                return allowed && preferences.gestureEnableUpRightOrLeft.getValue()
                        && "GESTURE_FORWARD_BACK".equals(preferences.gestureUpRightOrLeft.getValue());
            default:
                return allowed && preferences.gestureEnableUpRightOrLeft.getValue()
                        && "GESTURE_BACK_FORWARD".equals(preferences.gestureUpRightOrLeft.getValue());
        }
    }

    @Override
    public final boolean hitTest(final Point2F point, final Rect tabViewBounds,
                                 final Rect activityBounds) {
        // Only flicks (variants 2 and 3) check that the current tab is ready.
        switch (variant) {
            case 2:
                return TabManager.instance.getCurrentTab().isReady();
            case 3:
                return TabManager.instance.getCurrentTab().isReady();
            default:
                return true;
        }
    }

    @Override
    public final boolean isStartInZone(final Point2F point, final Rect tabViewBounds) {
        // For variant 1, if tabViewBounds.left is 0 and 24dp is 72px, x must be at most 72.
        // Variant 4 and above depend only on canGoForward, not the point.
        switch (variant) {
            case 0:
                return TabManager.instance.getCurrentTab().canGoForward()
                        && point.x >= tabViewBounds.right - dpToPx(24);
            case 1:
                return TabManager.instance.getCurrentTab().canGoForward()
                        && point.x <= tabViewBounds.left + dpToPx(24);
            case 2:
                return TabManager.instance.getCurrentTab().canGoForward()
                        && TabManager.instance.getCurrentTab().isAtBottom();
            case 3:
                return TabManager.instance.getCurrentTab().canGoForward()
                        && TabManager.instance.getCurrentTab().isAtTop();
            case 4:
                return TabManager.instance.getCurrentTab().canGoForward();
            default:
                return TabManager.instance.getCurrentTab().canGoForward();
        }
    }

    @Override
    public final void populateSteps(final ObjectWrapper path) {
        // The steps are identical to BackSwipeGesture's for the same variant. Only the enabling
        // choice and the canGoForward test tell the two apart.
        switch (variant) {
            case 0:
                path.addMoveTo(135.0, 225.0);
                break;
            case 1:
                path.addMoveTo(315.0, 45.0);
                break;
            case 2:
                path.addMoveTo(150.0, 210.0);
                break;
            case 3:
                path.addMoveTo(330.0, 30.0);
                break;
            case 4:
                path.addMoveTo(45.0, 105.0);
                path.setLastPoint(225.0, 270.0);
                path.addMoveTo(165.0, 225.0);
                break;
            default:
                path.addMoveTo(60.0, 135.0);
                path.setLastPoint(270.0, 315.0);
                path.addMoveTo(315.0, 15.0);
                break;
        }

    }

}
