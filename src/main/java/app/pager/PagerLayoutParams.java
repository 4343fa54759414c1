/*
 * Layout parameters for pager children. They default to match-parent in both directions and read a
 * gravity attribute when inflated from XML.
 */
package app.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public final class PagerLayoutParams extends ViewGroup.LayoutParams {
    public int childIndex;
    public int gravity;
    public boolean needsMeasure;
    public float weight = 0.0f;
    public boolean isDecor;

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewPager.U);
        // Reads index 0 of the ViewPager.U styleable and falls back to 48 when that attribute is
        // absent.
        gravity = typedArray.getInteger(0, 48);
        // recycle hands the TypedArray back to the framework, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public PagerLayoutParams() {
        super(-1, -1);
    }
}
