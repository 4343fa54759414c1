/*
 * Models one configurable toolbar button backed by a JSON object, and builds the default button
 * set. getOrCreateView lazily creates the button's FrameLayout and icon through the item's
 * activity, caches the pair in views, and wires the click and long-click listeners. updateView and
 * refresh later redraw the cached icon from the same json. When the activity uses tab colour, the
 * icon takes the current tab group's colour.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.widget.FrameLayout;

import app.bookmark.DispatchTask;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.tab.TabManager;
import anim.AnimUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import util.pair.Pair2;
import app.ui.compat.ClickListener;
import app.util2.AppUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class CustomButton extends TabItem {
	
	/**
	 * Title string ids pair by position with DEFAULT_ORDER: the first title sits with value 1, the
	 * second with 2, the third with 3.
	 */
	public static final List DEFAULT_TITLE_IDS =
			Arrays.asList(R.string.layout_on_toolbar, R.string.layout_in_menu, R.string.layout_hidden);
	public static final List DEFAULT_ORDER = Arrays.asList(1, 2, 3);
	
	public static final List ALTERNATE_TITLE_IDS =
			Arrays.asList(R.string.layout_floating, R.string.layout_in_menu, R.string.layout_hidden);
	public static final List ALTERNATE_ORDER = Arrays.asList(1, 2, 3);
	
	public static final int ITEM_SIZE = AppUtils.dpToPx(24);
	
	/** FrameLayout, FilteredImageView */
	public Pair2 views;
	
	public CustomButton(JsonObject json) {
		super(json);
	}
	
	public CustomButton(MainActivity2 activity) {
		super(activity);
	}
	
	// Default set: a panel of common actions followed by single buttons
	public static void addDefaultButtons(LinkedList list) {
		// The panel is declared 4 by 3, and exactly 12 cells follow, one per grid slot; the panel
		// goes first in the list, ahead of the single buttons.
		TabItem panel = new CustomButton(MainActivity2.PANEL);
		JsonArray cells = new JsonArray();
		panel.json.add("CELLS", cells);
		panel.json.addProperty("X_NUM", 4);
		panel.json.addProperty("Y_NUM", 3);
		MainActivity2 back = MainActivity2.BACK;
		cells.add(new CellInheritor(back).json);
		MainActivity2 forward = MainActivity2.FORWARD;
		cells.add(new CellInheritor(forward).json);
		cells.add(new CellInheritor(MainActivity2.OPEN_TAB_GROUP_VIEW).json);
		cells.add(new CellInheritor(MainActivity2.WEB_SEARCH).json);
		cells.add(new CellInheritor(MainActivity2.TEXT_ENCODING).json);
		cells.add(new CellInheritor(MainActivity2.SHARE).json);
		MainActivity2 fullscreen = MainActivity2.FULLSCREEN;
		cells.add(new CellInheritor(fullscreen).json);
		cells.add(new CellInheritor(MainActivity2.FIND_TEXT).json);
		cells.add(new CellInheritor(MainActivity2.SWITCH_UA).json);
		cells.add(new CellInheritor(MainActivity2.RESTORE_TAB).json);
		cells.add(new CellInheritor(MainActivity2.NEW_TAB).json);
		cells.add(new CellInheritor(MainActivity2.EXIT_APP).json);
		list.add(panel);
		// Separate back and forward buttons are added only on large screens.
		if (AppUtils.isLargeScreen()) {
			list.add(new CustomButton(back));
			list.add(new CustomButton(forward));
		}
		TabItem fullscreenButton = new CustomButton(fullscreen);
		// In the order lists, value 3 stands at the hidden title's position and value 2 at the
		// in-menu title's position.
		fullscreenButton.json.addProperty("CB_LAYOUT_TB", 3);
		fullscreenButton.json.addProperty("CB_LAYOUT_FS", 2);
		list.add(fullscreenButton);
		list.add(new CustomButton(MainActivity2._TAB_BAR));
	}
	
	@Override
	public final void refresh() {
		// Invalid items are skipped; passing true leaves the icon's colour filter as it is.
		if (!isValid()) return;
		updateView(true);
	}
	
	public final FrameLayout getOrCreateView(boolean scrollable, boolean left, DispatchTask listener) {
		// Once built, the cached frame is returned unchanged, so later scrollable, left and
		// listener arguments are ignored.
		if (views != null) return (FrameLayout) views.first;
		// A disabled button yields null and leaves views null, so a later call made after it is
		// enabled builds it.
		if (!AnimUtils.getBoolean(json, "CB_ENABLED", true)) return null;
		json.addProperty("CB_LEFT", left);
		MainActivity2 activity = this.activity;
		views = activity.createView(json, null, ITEM_SIZE, ITEM_SIZE);
		((FrameLayout) views.first).setBackgroundResource(
				scrollable? R.drawable.button_bg_scrollable: R.drawable.button_bg_fixed);
		((FrameLayout) views.first).setOnClickListener(new ClickListener(this, 3, listener));
		// A missing alternative action is filled with an empty object stored into json, so the
		// TabItem below always gets an object; only that item's validity decides whether a
		// long-click handler is set.
		JsonObject actionJson = AnimUtils.getObject(json, "AA_ALT_ACTION");
		if (actionJson == null && json != null) {
			actionJson = new JsonObject();
			json.add("AA_ALT_ACTION", actionJson);
		}
		TabItem altAction = new TabItem(actionJson);
		// The long-click handler is set only for a valid alternative action.
		if (altAction.isValid()) {
			((FrameLayout) views.first).setOnLongClickListener(
					new LongClickHandler(this, 0, listener));
		}
		if (TabManager.instance != null && activity.usesTabColor())
			((FilteredImageView) views.second).setDefaultColorFilter(TabManager.instance.currentGroup.getColor());
		return (FrameLayout) views.first;
	}
	
	public final boolean isTabBar() {
		return activity == MainActivity2._TAB_BAR;
	}
	
	public final void updateView(boolean noChangeColor)
	{
		if (views == null) return;
		MainActivity2 activity = this.activity;
		activity.updateIcon(json, false, (FilteredImageView) views.second);
		if(!noChangeColor
				&& TabManager.instance != null && activity.usesTabColor()) {
			TabManager mgr = TabManager.instance;
			((FilteredImageView) views.second).setDefaultColorFilter(mgr.currentGroup.getColor());
		}
	}
	
}
