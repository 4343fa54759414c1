/*
 * Smoothly scrolls a HorizontalScrollView to a position computed from the tab's item view, keeping
 * the vertical offset, and does nothing when the tab has no view holder.
 */
package com.seldetra.sleipnir.tab;

import android.widget.HorizontalScrollView;

public final class TabScrollRunnable2 implements Runnable {

public final Tab tab;
public final HorizontalScrollView scrollView;
public final int tabLeft;
public final int padding;

@Override
public final void run() {
	TabProgressController tabTarget = tab.viewHolder;
	if (tabTarget != null) {
		TabItemView binder = tabTarget.tabView;

	    final int tabLeft = binder.root.getLeft();
	    final int tabRight = tabLeft + binder.root.getRight();
	    final HorizontalScrollView listView = this.scrollView;
	    // Example: left 400 and right 500 give tabRight 900; with width 300, a stored left of 100
	    // and padding 20, the target is (900 - 300 - 100 + 20) / 2 = 260.
	    listView.smoothScrollTo((tabRight - listView.getWidth() - this.tabLeft + this.padding) / 2, listView.getScrollY());
	}
}

public TabScrollRunnable2(Tab tab, HorizontalScrollView horizontalScrollView, int currentLeft, int padding) {
    this.tab = tab;
    this.scrollView = horizontalScrollView;
    this.tabLeft = currentLeft;
    this.padding = padding;
}

}
