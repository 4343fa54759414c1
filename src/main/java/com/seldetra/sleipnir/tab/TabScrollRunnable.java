/*
 * Scrolls the group list of GroupActivity. Type 0 scrolls smoothly to a position proportional to
 * the current group's place in TabManager's list. Other types perform one step of edge auto-scroll
 * driven by activity.scale and re-post activity.pendingRunnable to continue.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;

/**
 * グループ一覧をスクロールさせる Runnable 実装.
 */
public final class TabScrollRunnable implements Runnable {

    public final int type;
    public final GroupActivity activity;

    public TabScrollRunnable(GroupActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }


    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                int size = TabManager.instance.groups.size();
                TabManager tabManager = TabManager.instance;
                int indexOf = tabManager.groups.indexOf(tabManager.currentGroup);
                int i = size - 1;
                // Fraction f runs from 1 for the first group to 0 for the last; with 5 groups and
                // the current one at index 1, f = 3/4, so the view scrolls to three quarters of
                // the scrollable range.
                float f = ((float) (i - indexOf)) / ((float) i);
                int itemSpacing = AppUtils.getDimensionPixelSize(R.dimen.group_row_spacing);
                // The scrollable range is the height of all rows, each row's height plus spacing,
                // minus the visible height of the scroll view; row height follows the large-tabs
                // preference.
                int scrollRange = (AppUtils.getDimensionPixelSize(PreferenceHolder.preferences.largeTabs.getValue() ? R.dimen.tab_row_height_large : R.dimen.tab_row_height) + itemSpacing) * size - this.activity.scrollView.getHeight();
                this.activity.scrollView.smoothScrollTo(0, (int) (scrollRange * f));
                return;
            }
            default: {
                float f = activity.scale;
                double d = f;
                float speed;
                // Speed runs from -1 at scale 0 up to 0 at 0.25, and from 0 just above 0.75 up to
                // 1 at scale 1; between the two zones it is 0.
                if (0.0 <= d && d < 0.25) {
                    speed = (f - 0.25F) * 4.0F;
                } else if (1.0 >= d && d > 0.75) {
                    speed = (f - 0.75F) * 4.0F;
                } else {
                    speed = 0.0F;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // The pixel step is speed squared with its sign, times elapsed ms: scale 0.1 gives
                // speed -0.6, so 50 ms scrolls by -18 px. A step that truncates to 0, which always
                // happens in the middle zone, ends the loop without updating timestamp.
                int i2 = (int) (Math.abs(speed) * speed * ((float) (currentTimeMillis - activity.timestamp)));
                if (i2 != 0) {
                    activity.scrollView.scrollBy(0, i2);
                    activity.timestamp = currentTimeMillis;
                    activity.scrollView.post(activity.pendingRunnable);
                }
                return;
            }
        }
    }
}
