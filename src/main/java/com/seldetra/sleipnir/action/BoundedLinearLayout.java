/*
 * A LinearLayout whose measured width and height can each be capped through public fields before
 * the normal LinearLayout measuring runs. Callers assign maxWidth or maxHeight directly, and a
 * value of zero or below leaves that dimension as the parent offered it.
 */
package com.seldetra.sleipnir.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BoundedLinearLayout extends LinearLayout {
    /**
     * Upper bound for the width spec size in pixels; the default 0 disables the cap, and the same
     * rule applies to maxHeight.
     */
    public int maxWidth = 0;
    public int maxHeight = 0;

    public BoundedLinearLayout(Context context) {
        super(context);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A positive bound smaller than the offered size replaces that size, keeping the measure mode.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec;
        int width = this.maxWidth;
        // For example maxWidth 300 with an AT_MOST 500 spec becomes AT_MOST 300, while an offered
        // 200 passes through unchanged, so the cap can only shrink a size and never enlarges it.
        if (width > 0 && width < View.MeasureSpec.getSize(widthMeasureSpec)) {
            int boundedWidth = this.maxWidth;
            widthSpec = View.MeasureSpec.makeMeasureSpec(boundedWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        } else {
            widthSpec = widthMeasureSpec;
        }
        int height = this.maxHeight;
        int heightSpec;
        if (height > 0 && height < View.MeasureSpec.getSize(heightMeasureSpec)) {
            int boundedHeight = this.maxHeight;
            heightSpec = View.MeasureSpec.makeMeasureSpec(boundedHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
