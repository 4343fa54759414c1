/*
 * Layout that tracks whether the screen counts as large and reports a flip to a registered
 * listener. Each measure and each configuration change rechecks the screen size. Only a change of
 * the large-screen result re-pads the listener's manager and then runs its callback.
 */
package com.seldetra.sleipnir.aboutblank;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.aboutblank.TabletChangeListener;
import app.settings.AppNavigator;
import app.dalvatra.DalvaTraManager;
import app.util2.AppUtils;

public class LinearLayoutForAboutBlank extends LinearLayout {

    /**
     * Captured when the view is constructed, so the first measure fires the listener only if the
     * screen class changed in between.
     */
    public boolean isTablet = AppUtils.isLargeScreen();

    public LinearLayoutForAboutBlank(Context context) {
        super(context);
    }

    public LinearLayoutForAboutBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabletChangeListener tabletChangeListener;
    public void setIsTabletChangeListener(TabletChangeListener listener) {
        tabletChangeListener = listener;
    }

    /**
     * The manager is re-padded for the new column count before the callback rebuilds the grid.
     */
    public final void notifyTabletChange() {
        boolean isTab = AppUtils.isLargeScreen();
        if (isTablet != isTab) {
            isTablet = isTab;
            TabletChangeListener listener = tabletChangeListener;
            // With no listener set, isTablet is still updated, so the change is absorbed and is
            // not reported once a listener is added.
            if (listener != null) {
                TabletChangeListener registry = listener;
                DalvaTraManager manager = registry.target;
                AppNavigator navigator = DalvaTraManager.viewFactory;
                manager.padSites();
                registry.callback.run();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyTabletChange();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rechecking on each measure catches size changes that arrive without a configuration
        // callback. The boolean comparison keeps repeated measures from firing the listener again.
        notifyTabletChange();
    }
}
