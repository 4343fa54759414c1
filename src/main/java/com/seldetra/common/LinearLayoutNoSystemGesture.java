/*
 * Keeps the whole area of this LinearLayout excluded from system gestures on Android 10 and later,
 * and refreshes that exclusion rectangle from onLayout whenever the laid-out size changes.
 */
package com.seldetra.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.util2.CommonUtils;

public class LinearLayoutNoSystemGesture extends LinearLayout {
    /**
     * Size last used for the exclusion rectangle; both start at 0, so a layout that stays 0 by 0
     * never sets a rectangle.
     */
    public int lastWidth;
    public int lastHeight;

    public LinearLayoutNoSystemGesture(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setSystemGestureExclusionRects exists only from API 29, hence the version check.
        if (CommonUtils.isAndroid10OrLater()) {
            int height = bottom - top;
            int width = right - left;
            if (width != lastWidth || height != lastHeight) {
                lastWidth = width;
                lastHeight = height;
                ArrayList<Rect> rectangles = new ArrayList<>();
                rectangles.add(new Rect(0, 0, lastWidth, lastHeight));
                setSystemGestureExclusionRects(rectangles);
            }
        }
    }
}
