/*
 * Holds the thumb-gesture state that ContentsFrame keeps in thumbGesture, with sizes fixed once at
 * class load. clear drops the tracked view and tab, removes the chrome-wide overlay, and cancels
 * the pending hideTask.
 */
package app.tabui;

import android.view.View;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.FloatPair;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabGroup;
import anim.AnimUtils;
import app.bookmark.DispatchTask;

public final class PanelState {
	public final IndicatorController owner;
	public final DispatchTask hideTask = new DispatchTask(8, this);
	public static final int topInset;
	public static final int barWidth;
	public static final int halfBarWidth;
	public TabGroup tab;
	public View view;
	public FloatPair startPoint;
	public int startHeight;
	public int index;
	public int endHeight;
	public boolean visible = false;

	static {
		AppNavigator prefs = AppNavigator.INSTANCE;
		topInset = AppUtils.dpToPx(24);
		barWidth = AppUtils.getDimensionPixelSize(R.dimen.thumb_panel_bar_width);
		// Integer halving: an odd bar width such as 9 px gives 4.
		halfBarWidth = barWidth / 2;
	}

	public void clear() {
		// Does nothing while no view is tracked, so calling it twice in a row is harmless.
		if(view == null) return;
		BrowserChromeController c = owner.chrome;
		if(c.overlay != null) {
			// The overlay belongs to the shared chrome, so clearing here also removes any overlay
			// another helper placed.
			c.root.removeView(c.overlay);
			c.overlay = null;
		}
		AnimUtils.removeCallbacks(hideTask);
		view = null;
		tab = null;
	}

	public PanelState(IndicatorController p1) {
		owner = p1;
	}
}
