/*
 * Text views that tint all their compound drawables with one colour read from a styled attribute
 * when inflated. Without that attribute the drawables keep their own colours.
 */
package com.seldetra.sleipnir;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.styleable.Styleables;
import app.util2.ViewUtils;

public class FilteredTextView extends TextView {
    public int tintColor = -1;
    public FilteredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.FILTERED_TEXT_VIEW, 0, 0);
        if(a.hasValue(0)) {
            tintColor = a.getColor(0, 0);
            Drawable[] drawables = getCompoundDrawables();
            if(drawables[0] != null)drawables[0].setColorFilter(tintColor, ViewUtils.filterMode);
            if(drawables[1] != null) drawables[1].setColorFilter(tintColor, ViewUtils.filterMode);
            if(drawables[2] != null) drawables[2].setColorFilter(tintColor, ViewUtils.filterMode);
            if(drawables[3] != null) drawables[3].setColorFilter(tintColor, ViewUtils.filterMode);
            // Order is left, top, right, bottom, as returned by getCompoundDrawables, so the
            // filtered drawables go back to the same sides with their intrinsic bounds.
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        a.recycle();
    }
}
