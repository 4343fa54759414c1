/*
 * Builds a TabItemView for one tab, colored from the tab's manager, and attaches a TabSwipeHandler
 * to its root. It shows or hides an indeterminate progress bar inside that root. The bar is
 * created on first show and kept afterwards, so hiding only detaches it.
 */
package com.seldetra.sleipnir.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.settings.AppNavigator;
import anim.AnimUtils;
import app.util2.AppUtils;

public final class TabProgressController {

	public static final AppNavigator defaultTheme = AppNavigator.INSTANCE;

	public final TabCallback manager;
	public final Tab tab;

	public final TabItemView tabView;

	public TabProgressController(final TabCallback manager, final Tab tab) {
		this.manager = manager;
		this.tab = tab;
		this.tabView = new TabItemView(tab.getManager().getColor());
		this.tabView.root.setOnTouchListener(new TabSwipeHandler(this));
	}

	public final void setProgressVisible(final boolean visible) {
		final TabItemView binder = this.tabView;
		final ViewGroup root = binder.root;
		if (visible) {
			View tabProgressBar = binder.progressBar;
			if (tabProgressBar == null) {
				final ProgressBar bar = new ProgressBar(AppUtils.context);
				binder.progressBar = bar;
				bar.setIndeterminate(true);
				bar.setBackgroundColor(0x33000000);
			}
			else {
				// Already attached
				if (tabProgressBar.getParent() != null) {
					// Adding a view that still has a parent throws IllegalStateException, so a bar
					// that is already attached is left alone.
					return;
				}
			}

			// Inserting at the overlay's index draws the bar just beneath the overlay; if the
			// overlay is not a child, the index is -1 and the bar is appended on top.
			final int index = root.indexOfChild(binder.overlayLayout);
			root.addView(binder.progressBar, index, AnimUtils.matchParent());
		}
		else {
			if (binder.progressBar != null) {
				root.removeView(binder.progressBar);
			}
		}
	}

}
