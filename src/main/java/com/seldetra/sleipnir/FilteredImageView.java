/*
 * Image views whose icon gets a colour filter when inflated or created in code: from a styled
 * attribute when present, otherwise the icon_tint colour. An optional second attribute tints the
 * background drawable. The two default-filter methods can reapply a colour later, from a colour
 * resource or from a theme attribute.
 */
package com.seldetra.sleipnir;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.regex.Pattern;

import anim.AnimUtils;
import app.styleable.Styleables;
import app.util2.AppUtils;
import app.util2.ViewUtils;

public class FilteredImageView extends ImageView {
    /**
     * -1 means no background tint was read; loadAttributes only tints the background when the
     * value differs from -1.
     */
    public int tintColor = -1;

    public FilteredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public FilteredImageView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        // Views created without XML attributes still get the default icon_tint filter.
        if(attrs == null) {
            setDefaultColorFilter(0);
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.FILTERED_IMAGE_VIEW, 0, 0);
        if(ta.hasValue(1)) setColorFilter(ta.getColor(1, 0), ViewUtils.filterMode);
        else setDefaultColorFilter(0);
        // Read after the icon filter is applied; it only affects the background, and only if a
        // background exists.
        tintColor = ta.getColor(0, -1);
        if(tintColor != -1 && getBackground() != null) getBackground().setColorFilter(tintColor, ViewUtils.filterMode);
        ta.recycle();
    }

    /**
     * Passing 0 selects the icon_tint colour resource.
     */
    public void setDefaultColorFilter(int colorId) {
        // default color resource
        if(colorId == 0) colorId = R.color.icon_tint;
        setColorFilter(AppUtils.getColor(colorId), ViewUtils.filterMode);
    }

    /**
     * Passing 0 selects colorControlNormal. If the theme does not resolve it, icon_tint is used as
     * the fallback.
     */
    public void setDefaultColorFilterFromAttr(int attrId) {
        // default theme attribute
        if(attrId == 0) attrId = R.attr.colorControlNormal;
        Context context = getContext();
        final int defaultColor = AppUtils.getColor(R.color.icon_tint);
        Pattern pattern = AppUtils.PACKAGE_SUFFIX_PATTERN;
        int color = AnimUtils.resolveColor(context, attrId, defaultColor);
        setColorFilter(color, ViewUtils.filterMode);
    }
}
