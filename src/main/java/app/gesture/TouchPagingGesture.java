/*
 * Two touch-paging variants that start only when the current group holds a tab after the current
 * one. Variant 0 starts at the right edge under the edge-swipe preference. Variant 1 is a flick
 * with the tab at the bottom, under the flick preference. Both need the GESTURE_TOUCH_PAGING
 * choice. The last argument to EdgeGesture is 2, where TouchPagingEdgeGesture passes 3.
 */
package app.gesture;

import android.graphics.Rect;

import com.seldetra.common.Point2F;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;

import dialog.ObjectWrapper;
import app.tabui.IndicatorController;

import static app.gesture.GestureManager.getPageSwipeGesture;
import static app.gesture.GestureManager.getTabSwipeGesture;
import static app.gesture.GestureManager.pagingEdgeDistance;
import static app.gesture.GestureManager.touchPagingDistance;
import static app.settings.PreferenceHolder.preferences;
import static app.util2.AppUtils.dpToPx;

/**
 * Touch paging gesture that needs a tab after the current one.
 */
public final class TouchPagingGesture extends EdgeGesture {

    public final int variant;

    public TouchPagingGesture(final IndicatorController host, final int variant) {
        // Variant 1 uses touchPagingDistance; any other value uses pagingEdgeDistance.
        super(host, variant == 1 ? touchPagingDistance : pagingEdgeDistance,
                2);
        this.variant = variant;
        init();
    }

    @Override
    public final boolean isEnabled(final boolean allowed) {
        switch (variant) {
            case 0:
                return allowed && preferences.gestureEnableSwipeEdge.getValue()
                        && "GESTURE_TOUCH_PAGING".equals(getPageSwipeGesture());
            default:
                return allowed && preferences.gestureEnableFlick.getValue()
                        && "GESTURE_TOUCH_PAGING".equals(getTabSwipeGesture());
        }
    }

    @Override
    public final boolean hitTest(final Point2F point, final Rect tabViewBounds,
                                 final Rect activityBounds) {
        // The edge variant accepts any point; the flick variant also requires the current tab to
        // be ready.
        switch (variant) {
            case 0:
                return true;
            default:
                return TabManager.instance.getCurrentTab().isReady();
        }
    }

    @Override
    public final boolean isStartInZone(final Point2F point, final Rect tabViewBounds) {
        TabGroup currentGroup;
        Tab current;
        int index;
        switch (variant) {
            case 0:
                currentGroup = TabManager.instance.currentGroup;
                current = TabManager.instance.getCurrentTab();
                // If the current tab is at index 3, getTab(4) must return a tab. An index of -1
                // from indexOf yields null, so a tab missing from the group never starts the
                // gesture.
                index = currentGroup.tabs.indexOf(current);
                // With tabViewBounds.right at 1080 and 24dp as 72px, x must be at least 1008.
                return (index >= 0 ? currentGroup.getTab(index + 1) : null) != null
                        && point.x >= tabViewBounds.right - dpToPx(24);
            default:
                currentGroup = TabManager.instance.currentGroup;
                current = TabManager.instance.getCurrentTab();
                index = currentGroup.tabs.indexOf(current);
                return (index >= 0 ? currentGroup.getTab(index + 1) : null) != null
                        && TabManager.instance.getCurrentTab().isAtBottom();
        }
    }

    @Override
    public final void populateSteps(final ObjectWrapper path) {
        // The steps point the opposite way from TouchPagingEdgeGesture's: 135 to 225 against 315
        // to 45, and 150 to 210 against 330 to 30.
        switch (variant) {
            case 0:
                path.addMoveTo(135.0, 225.0);
                break;
            default:
                path.addMoveTo(150.0, 210.0);
                break;
        }

    }

}
