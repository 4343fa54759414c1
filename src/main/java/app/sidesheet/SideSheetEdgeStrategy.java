/*
 * Holds the edge-dependent geometry for a SideSheetBehavior and computes bounds, a drag fraction
 * and release tests from the behavior's fields k, l, m, n and o. Edge 0 uses one set of formulas
 * and any other value uses the mirrored set. SideSheetDragCallback calls these methods to clamp,
 * track and settle drags.
 */
package app.sidesheet;

import android.view.View;

import app.base.BaseComponent;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetEdgeStrategy extends BaseComponent {
    public final int edge;
    public final SideSheetBehavior sheet;

    /**
     * Maps a left position to a fraction between the min and max offsets, computed in float. For
     * the non-zero edge, min 1080, max 680 and left 880 give (1080-880)/(1080-680) = 0.5.
     * Positions outside the range fall outside 0..1, and equal offsets give a non-finite result.
     */
    public final float getFraction(int currentLeft) {
        switch (edge) {
            case 0: {
                final float _min = getMinOffset();
                return (currentLeft - _min) / (getMaxOffset() - _min);
            }
            default: {
                final float _max = getMinOffset();
                return (_max - currentLeft) / (_max - getMaxOffset());
            }
        }
    }

    public SideSheetEdgeStrategy(SideSheetBehavior sideSheetBehavior, int i) {
        edge = i;
        sheet = sideSheetBehavior;
    }

    public final int getMaxOffset() {
        switch (edge) {
            case 0: {
                // The Math.max floors the bound at 0, so it is never negative.
                return Math.max(0, sheet.n + sheet.o);
            }
            default: {
                // For the other edge the bound is m less l and o, also floored at 0.
                return Math.max(0, getMinOffset() - sheet.l - sheet.o);
            }
        }
    }

    public final int getMinOffset() {
        switch (edge) {
            case 0: {
                return (-sheet.l) - sheet.o;
            }
            default: {
                return sheet.m;
            }
        }
    }

    public final boolean isPastThreshold(View view, float xVel) {
        switch (edge) {
            case 0: {
                // Projects the edge forward by k times the velocity and compares the magnitude
                // with 0.5. It uses the view's left for edge 0 and its right otherwise.
                return Math.abs(((float) view.getLeft()) + (sheet.k * xVel)) > 0.5f;
            }
            default: {
                return Math.abs(((float) view.getRight()) + (sheet.k * xVel)) > 0.5f;
            }
        }
    }

    public final boolean isFastFling(float xVel, float yVel) {
        switch (edge) {
            case 0: {
                // Both edges share one rule: the fling must be mostly horizontal and faster than
                // 500 pixels per second.
                return Math.abs(xVel) > Math.abs(yVel) && Math.abs(xVel) > ((float) 500);
            }
            default: {
                return Math.abs(xVel) > Math.abs(yVel) && Math.abs(xVel) > ((float) 500);
            }
        }
    }

    public final boolean isFlingTowardEnd(float xVel) {
        switch (edge) {
            case 0: {
                // Positive velocity counts as toward the end for edge 0 and negative for the other
                // edge; zero counts as neither.
                return xVel > 0.0f;
            }
            default: {
                return xVel < 0.0f;
            }
        }
    }

    public final boolean isPastHalfway(View child) {
        switch (edge) {
            case 0: {
                // Edge 0 compares the right side with half the span. The other edge compares left
                // with the integer midpoint of the two offsets, so 1080 and 680 give 880.
                return child.getRight() < (getMaxOffset() - getMinOffset()) / 2;
            }
            default: {
                return child.getLeft() > (getMaxOffset() + getMinOffset()) / 2;
            }
        }
    }
}
