/*
 * Builds the item view for one tab: a TabItemView colored by the tab's group, with a
 * TabTouchHandler for gestures and its badge, scrim, overlay, optional thumbnail and title set,
 * then inserts it into the given LinearLayout at position. The constructor does all the work;
 * detached is the only mutable field and is read by TabTouchHandler to skip drops.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.settings.AppNavigator;

public final class TabView
{
    /**
     * Captured from AppNavigator.INSTANCE when the class loads; TabTouchHandler takes its
     * groupActivity from it.
     */
    public static final AppNavigator DEFAULT_MODE;

    static
    {
        DEFAULT_MODE = AppNavigator.INSTANCE;
    }

    public final LinearLayout container;

    public final Tab tab;

    @NonNull
    public final TabItemView tabHolder;

    public boolean detached;

    public TabView(@NonNull Tab tab, boolean formatFlag1, boolean formatFlag2, Bitmap bitmapParam, @NonNull LinearLayout container, int position)
    {
        (this.container) = container;

        this.tab = tab;

        this.tabHolder = new TabItemView(tab.getManager().getColor());

        (this.tabHolder.root).setOnTouchListener(new TabTouchHandler(this));

        this.tabHolder.updateBadge(formatFlag1, formatFlag2);

        this.tabHolder.showScrim(tab.controller.needsRestore());

        boolean current = tab.isCurrent();

        this.tabHolder.showOverlay(tab.getManager().getColor(), current);

        if (bitmapParam != null)
        {
            ImageView iconView = this.tabHolder.iconView;

            if (iconView != null)
            {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                iconView.setImageBitmap(bitmapParam);
            }
        }

        String s = tab.getTitle();

        TextView titleView = this.tabHolder.titleView;

        if (titleView != null)
        {
            titleView.setText(s);
        }

        // position must be -1 or within the container's child count, as LinearLayout.addView
        // requires.
        container.addView(this.tabHolder.root, position);
    }
}
