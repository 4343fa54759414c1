/*
 * Drag callback that lets a ViewDragHelper move a SideSheetBehavior's sheet horizontally. It
 * decides which view may be captured, clamps the left edge to bounds taken from the behavior's
 * SideSheetEdgeStrategy in sheet.a, and pins the vertical position. While the sheet moves it
 * adjusts the margin of the view held in q. On release it picks target state 3 or 5 and passes it
 * to sheet.t. Each edge-dependent value goes through the strategy, where edge 0 selects one set of
 * formulas and any other value selects the mirrored set.
 */
package app.sidesheet;

import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;
import app.tabui.StringUtils;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

public final class SideSheetDragCallback extends ViewDragHelper.Callback {
    public final SideSheetBehavior sheet;

    @Override
    public final void onViewDragStateChanged(int i) {
        // Only a change to ViewDragHelper's dragging state 1 is acted on, and then only while
        // sheet.g is true.
        if (i != 1) {
            return;
        }
        if (sheet.g) {
            sheet.r(1);
        }
    }

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior) {
        this.sheet = sideSheetBehavior;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        SideSheetBehavior sideSheetBehavior = sheet;
        if (sideSheetBehavior.h == 1) {
            return false;
        }
        Reference reference = sideSheetBehavior.p;
        return (reference == null || reference.get() != child) ? false : true;
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        View view = null;
        SideSheetBehavior sideSheetBehavior = sheet;
        Reference reference = sideSheetBehavior.q;
        if (reference != null) {
            view = (View) reference.get();
        }
        boolean hasSibling = view != null;
        if (hasSibling) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                SideSheetEdgeStrategy sideSheetEdgeStrategy = sideSheetBehavior.a;
                int left2 = changedView.getLeft();
                int right = changedView.getRight();
                // With edge 0 the left margin becomes the sheet's right edge. Otherwise the right
                // margin becomes m minus the sheet's left, so m = 1080 and left = 780 give 300.
                // Either update happens only while left is at most m.
                switch (sideSheetEdgeStrategy.edge) {
                    case 0:
                        if (left2 <= sideSheetEdgeStrategy.sheet.m) {
                            layoutParams.leftMargin = right;
                            break;
                        }
                        break;
                    default:
                        int _m = sideSheetEdgeStrategy.sheet.m;
                        if (left2 <= _m) {
                            layoutParams.rightMargin = _m - left2;
                            break;
                        }
                        break;
                }
                // setLayoutParams runs even when neither branch changed a margin, and it requests
                // a new layout of that view.
                view.setLayoutParams(layoutParams);
            }
        }
        Set set = sideSheetBehavior.u;
        // With an empty set u the method ends after the margin update.
        if (set.isEmpty()) {
            return;
        }
        float fraction = sideSheetBehavior.a.getFraction(left);
        Iterator it = set.iterator();
        if (it.hasNext()) {
            StringUtils.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xVel, float yVel) {
        // Target state starts at 3. When the fling is toward the end it stays 3. When past the
        // threshold it becomes 5 only on a fast fling or past halfway. With no or mostly vertical
        // velocity the nearer offset decides. Any other horizontal fling gives 5.
        int i = 3;
        SideSheetBehavior sideSheetBehavior = sheet;
        if (!sideSheetBehavior.a.isFlingTowardEnd(xVel)) {
            if (sideSheetBehavior.a.isPastThreshold(releasedChild, xVel)) {
                if (sideSheetBehavior.a.isFastFling(xVel, yVel) || sideSheetBehavior.a.isPastHalfway(releasedChild)) {
                    i = 5;
                }
            } else if (xVel == 0.0f || !(Math.abs(xVel) > Math.abs(yVel))) {
                int _left = releasedChild.getLeft();
                // State 5 is chosen when left is at least as close to the min offset as to the
                // max. With left 600, max 480 and min 1080, the distances are 120 and 480, so it
                // stays 3.
                if (Math.abs(_left - sideSheetBehavior.a.getMaxOffset()) >= Math.abs(_left - sideSheetBehavior.a.getMinOffset())) {
                    i = 5;
                }
            } else {
                i = 5;
            }
        }
        sideSheetBehavior.t(releasedChild, i, true);
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        SideSheetBehavior sideSheetBehavior = sheet;
        SideSheetEdgeStrategy sideSheetEdgeStrategy = sideSheetBehavior.a;
        int min;
        // Edge 0 allows left from -l up to o. The other edge allows getMaxOffset() up to m, so m =
        // 1080, l = 400 and o = 0 clamp left into 680..1080.
        switch (sideSheetEdgeStrategy.edge) {
            case 0:
                min = -sideSheetEdgeStrategy.sheet.l;
                break;
            default:
                min = sideSheetEdgeStrategy.getMaxOffset();
                break;
        }
        SideSheetEdgeStrategy currentStrategy = sideSheetBehavior.a;
        int max;
        switch (currentStrategy.edge) {
            case 0:
                max = currentStrategy.sheet.o;
                break;
            default:
                max = currentStrategy.sheet.m;
                break;
        }
        return MathUtils.clamp(left, min, max);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        // Returning the current top keeps the sheet from moving vertically during a drag.
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        SideSheetBehavior sideSheetBehavior = sheet;
        // The range is o + l for either edge. ViewDragHelper treats a range of 0 as not draggable
        // horizontally.
        return sideSheetBehavior.o + sideSheetBehavior.l;
    }
}
