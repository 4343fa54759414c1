/*
 * Builds and coordinates the browser chrome around the content frame: tab bar, bottom bar, history
 * panel, loading indicator, auto-hide view and bottom button panel. The constructor finds the
 * toolbar and contents views. It then gives each helper its own IndicatorController, whose mode
 * number identifies the helper, and finishes with refreshLayout(true). refreshLayout re-reads
 * preferences into sizes and visibility and reloads the button lists; a preferences-backup
 * listener calls it again later. currentMode holds the chrome state, and updateVisibility derives
 * the bottom bar from it. Because every helper points back to this controller, they share root,
 * toolbar and the indicator and overlay views.
 */
package app.tabui;

import actionable.CustomButtonHolder;
import actionable.CustomButtonStore;
import actionable.ListCopyTask;
import actionable.CustomButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import anim.AnimUtils;
import app.aboutblank.HistoryPanelController;
import app.aboutblank.TaskResultHandler;
import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import app.feed.TopicsFileCallable;
import app.gesture.GestureManager;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.FpsCounterView;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.browsing.ContentsFrame;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabProgressController;
import java.util.Iterator;
import settings.actions.BackupHolder;
import settings.actions.PreferencesBackup;
import app.util2.TaskQueue;
import util.pair.Pair2;

public final class BrowserChromeController {
	public final LinearLayout toolbar;
	public final ContentsFrame contents;
	public final HistoryPanelController bottomToolbar;
	public final TabView tabBar;
	public final BottomBar bottomBar;
	public final LoadingIndicator loader;
	public final AutoHideView autoHide;
	public final AnimatedPanel panel;
	public final FrameLayout root;
	/**
	 * A single navigator instance used for the activity, the debug flag and posting tasks.
	 */
	public static final AppNavigator debugConfig = AppNavigator.INSTANCE;
	/**
	 * Starts idle, so the first setMode(MODE_IDLE) returns false and changes nothing.
	 */
	public int currentMode = MODE_IDLE;
	public static final int MODE_IDLE = 1;
	public static final int MODE_TAB_SWITCHING = 2;
	public static final int MODE_HYPER_RECTS = 3;
	public static final int MODE_TWO_PANE = 4;
	public View footer;
	public ImageView indicator;
	public ImageView scrollHandle;
	public View overlay;
	public View overlayView;

	public void updateVisibility() {
		MainActivity activity = debugConfig.activity;
		// Before the activity exists, visibility is left alone.
		if(activity == null) return;
		final int mode = currentMode;
		// The bottom bar shows only in idle or tab-switching mode, and only when not fullscreen.
		boolean b = (mode == MODE_IDLE || mode == MODE_TAB_SWITCHING) && !activity.isFullscreenActive();
		BottomBar bars = bottomBar;
		bars.getClass();
		View bar = bars.container;
		bar.setVisibility(b ? View.VISIBLE: View.GONE);
		if(b) bars.refresh();
		View view = autoHide.view;
		// The auto-hide view is hidden on every update, whatever the mode.
		if(view != null) view.setVisibility(View.GONE);
	}

	public void updateBadges() {
		BottomBar bars = bottomBar;
		for(Pair2 pair: bars.items) {
			CustomButton b = (CustomButton) pair.first;
			// Buttons without created views are skipped; their icons are set once views exist.
			if(b.views == null) continue;
			FilteredImageView imageView = (FilteredImageView) b.views.second;
			b.activity.updateIcon(b.json, false, imageView);
		}
		AnimatedPanel panel = this.panel;
		panel.getClass();
		// Kind 3 sends ContentsFrameAction to its CustomButton branch, which does the same icon
		// refresh as the loop above for the panel's three lists.
		ContentsFrameAction cb = new ContentsFrameAction(3, panel);
		AnimatedPanel.forEachAction(panel.fadeViews, cb);
		AnimatedPanel.forEachAction(panel.slideViews, cb);
		AnimatedPanel.forEachAction(panel.pendingViews, cb);
	}

	public void resetAutoHide() {
		final TabView tabBar = this.tabBar;
		tabBar.loadTab();
		{
			final DeferredAction listener = tabBar.refreshListener;
			// Remove-then-post keeps one pending refresh, 2500 ms from now.
			AnimUtils.removeCallbacks(listener);
			long delay = 2500L;
			AnimUtils.postDelayed(listener, delay);
		}
		tabBar.visible = false;
		final HistoryPanelController bottomToolbar = this.bottomToolbar;
		// Topics are reloaded only while the history panel view exists; TaskResultHandler kind 0
		// receives the result.
		if(bottomToolbar.panel != null) {
			TaskQueue exec = FeedStoreHolder.store.topicCache;
			Object tag = FeedStore.topicLogTag;
			exec.submit(new TopicsFileCallable(FeedStoreHolder.store, 1))
					.then(new TaskResultHandler(0, bottomToolbar));
		}
		updateBadges();
	}

	public boolean setMode(int mode) {
		final int current = currentMode;
		// Returns false and does nothing when the mode is unchanged.
		if(current == mode) return false;
		currentMode = mode;
		// The tab bar pauses in MODE_HYPER_RECTS (3) and MODE_TWO_PANE (4), and runs in idle and
		// tab switching.
		boolean paused = mode == 3 || mode == 4;
		TabView tabBar = this.tabBar;
		tabBar.paused = paused;
		tabBar.attachToLayout();
		updateVisibility();
		return true;
	}

	public void refreshLayout(final boolean start) {
		final BottomBar bottomBar = this.bottomBar;
		final TabView tabBar = this.tabBar;
		{
			View v = bottomBar.container;
			v.getLayoutParams().height = BottomBar.barHeight();
			// With start true (the constructor call) the re-layout and tab recolouring are
			// skipped. With false, TabManager.instance and its currentGroup must exist.
			if(start) {
			} else {
				v.requestLayout();
				Iterator iterator = TabManager.instance.currentGroup.tabs.iterator();
				while(iterator.hasNext()) {
					TabProgressController vh = ((Tab) iterator.next()).viewHolder;
					// Tabs whose view holder has not been created are skipped.
					if(vh == null) continue;
					int color = vh.tab.getManager().getColor();
					vh.tabView.updateLayout(color);
				}
			}
		}
		CustomButtonStore store = CustomButtonHolder.store;
		// Both the bottom bar (handler kind 6) and the panel (handler kind 7) get their own copy
		// of the button list.
		store.executor.submit(new ListCopyTask(0, store))
				.then(new TaskResultHandler(6, bottomBar));
		final AnimatedPanel panel = this.panel;
		if(panel.root != null) store.executor.submit(new ListCopyTask(0, store))
				.then(new TaskResultHandler(7, panel));
		{
			final HistoryPanelController c = bottomToolbar;
			View v = c.panel;
			// Re-applies the history panel's current visibility so that it matches the new layout.
			c.setPanelVisible(v != null && v.getVisibility() == View.VISIBLE);
		}
		{
			AppPreferences pref = PreferenceHolder.preferences;
			// large is the opposite of the thin-bar preference and switches every large-only view
			// below, as well as the size icon.
			tabBar.canShow = pref.topBarShowAuto.getValue();
			tabBar.large = !pref.useThinTopBar.getValue();
			tabBar.iconView.setVisibility(tabBar.large ? View.VISIBLE : View.GONE);
			tabBar.titleView.setVisibility(tabBar.large ? View.VISIBLE : View.GONE);
			tabBar.secondaryIcon.setVisibility(tabBar.large ? View.VISIBLE : View.GONE);
			View tabRoot = tabBar.root;
			tabRoot.findViewById(R.id.tab_bar_divider).setVisibility(tabBar.large ? View.VISIBLE : View.GONE);
			tabRoot.findViewById(R.id.tab_bar_titles).setVisibility(tabBar.large ? View.VISIBLE : View.GONE);
			((ImageView) tabRoot.findViewById(R.id.tab_bar_size_icon)).setImageResource(tabBar.large ? R.drawable.ic_tab_bar_compact : R.drawable.ic_tab_bar_expand);
			View bar = tabRoot.findViewById(R.id.tab_bar_row);
			// The row height follows getIconSize, which can depend on large, so large is set
			// before this line.
			bar.getLayoutParams().height = tabBar.getIconSize();
			bar.requestLayout();
			tabBar.attachToLayout();
		}
		updateVisibility();
	}

	/**
	 * Every final field must be assigned before refreshLayout(true), which reads bottomBar,
	 * tabBar, panel and bottomToolbar.
	 */
	public BrowserChromeController(FrameLayout panel) {
		this.root = panel;
		toolbar = panel.findViewById(R.id.toolbar_view);
		contents = panel.findViewById(R.id.contents_frame);
		{
			// The mode numbers tell the IndicatorController owners apart; for example, only mode 4
			// (the loader) keeps the toolbar padding in removeOverlay.
			final IndicatorController i1 = new IndicatorController(this, 2);
			final IndicatorController i2 = new IndicatorController(this, 5);
			final IndicatorController i3 = new IndicatorController(this, 6);
			final IndicatorController i4 = new IndicatorController(this, 3);
			ContentsFrame frame = contents;
			frame.pageSwipe = i1;
			frame.edgeGesture = new ToolbarInsets(i2);
			frame.thumbGesture = new PanelState(i3);
			frame.dragHelper = new GestureManager(i4);
		}
		{
			final ContentsCallbacks l = new ContentsCallbacks(this);
			bottomToolbar = new HistoryPanelController(l, panel.findViewById(R.id.history_container),
					panel.findViewById(R.id.bookmark_container));
		}
		{
			final IndicatorController c = new IndicatorController(this, 7);
			tabBar = new TabView(c);
		}
		bottomBar = new BottomBar((LinearLayout) panel.findViewById(R.id.toolbar_bottom));
		loader = new LoadingIndicator(new IndicatorController(this, 4));
		autoHide = new AutoHideView(new IndicatorController(this, 1));
		this.panel = new AnimatedPanel(new IndicatorController(this, 0));
		refreshLayout(true);
		{
			final PreferencesBackup prefs = BackupHolder.backup;
			// DelayedAction kind 0 runs refreshLayout(false) whenever the backup notifies its
			// listeners.
			final DelayedAction callback = new DelayedAction(this, 0);
			prefs.listeners.add(callback);
		}
		if(debugConfig.cachedFlag == null)
			debugConfig.cachedFlag = AppUtils.getVersionName().matches("(?i)^.*debug\\s*");
		if(debugConfig.cachedFlag) {
			final TextView text = new FpsCounterView(AppUtils.context);
			text.setTextColor(0xffff8800);
			ViewGroup.MarginLayoutParams l = AnimUtils.layoutParams(Gravity.RIGHT);
			// Places the FPS counter 52 dp below the top and 10 dp from the right edge of the
			// root.
			l.setMargins(0, AppUtils.dpToPx(52), AppUtils.dpToPx(10), 0);
			panel.addView(text, l);
		}
	}
}
