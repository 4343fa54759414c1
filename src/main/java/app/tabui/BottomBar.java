/*
 * Holds the bottom toolbar container and the button pairs placed in it, and works out the bar
 * height from preferences. BrowserChromeController sizes the container with barHeight, and
 * AnimatedPanel pads itself by the same amount. refresh hands the current tab group to a posted
 * RunnableDispatcher.
 */
package app.tabui;

import actionable.CustomButton;
import android.view.View;
import android.widget.LinearLayout;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import java.util.ArrayList;
import util.pair.Pair2;

public final class BottomBar {
	public static final int margin;
	public final LinearLayout container;
	/**
	 * Each Pair2 carries a CustomButton in first.
	 */
	public final ArrayList<Pair2> items = new ArrayList<Pair2>();
	public View contentView;
	public int topOffset;
	public int bottomOffset;

	static {
		AppNavigator navigator = AppNavigator.INSTANCE;
		margin = AppUtils.getDimensionPixelSize(R.dimen.tab_button_margin);
	}

	public static int barHeight() {
		AppPreferences pref = PreferenceHolder.preferences;
		int dimenId;
		// lowerTabBar is checked before titleTypeTab, so when both are on, the lower bar height is
		// used.
		if(pref.lowerTabBar.getValue())
			dimenId = R.dimen.lower_tab_bar_height;
		else if(pref.titleTypeTab.getValue()) dimenId = R.dimen.top_vertical_bar_height;
		else dimenId = R.dimen.top_tab_bar_height;
		return AppUtils.getDimensionPixelSize(dimenId);
	}

	public BottomBar(LinearLayout container) {
		this.container = container;
	}

	public void setChildrenEnabled(final boolean enabled) {
		// Pushes the enabled state into every button's view, in item order.
		for(Pair2 pair: items) {
			CustomButton item = (CustomButton) pair.first;
			item.updateView(enabled);
		}
	}

	public void refresh() {
		TabManager manager = TabManager.instance;
		TabGroup tab = manager == null ? null : manager.currentGroup;
		// Without a TabManager or a current group there is nothing to show, so no work is posted.
		if(tab == null) return;
		// Posting runs the refresh later on the container's message queue, not during this call.
		container.post(new RunnableDispatcher(this, 20, tab));
	}
}
