/*
 * Wraps one target object and offers tab, tab-group and web-view operations on it, with kind
 * naming the target's type: 0 a Tab, 1 a TabGroup, 3 a WebViewHolder. Methods that switch on kind
 * forward Tab targets to the tab's manager. For groups they drive the main activity's
 * BrowserChromeController, reached through owner, tab manager and ActivityHolder. Methods that
 * don't switch cast target directly, so a caller holding the wrong type gets a ClassCastException.
 * selectTab and insertTab keep a group's tab list, active tab and chrome views in step, and
 * showContextMenu builds TabAction commands that call back into this delegate.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import actionable.DbFileTask;
import actionable.WordLookupTask;
import app.bridge.BridgeHolder;
import app.bridge.BridgeState;
import app.scroll.ScrollOffsets;
import app.settings.AppNavigator;
import app.settings.BaseActivity;
import app.tabui.AnimatedPanel;
import app.tabui.AutoHideView;
import app.tabui.BottomBar;
import app.tabui.BrowserChromeController;
import app.tabui.FlagConsumer;
import app.tabui.IndicatorController;
import app.tabui.LoadingIndicator;
import app.tabui.TabView;
import app.thumbnail.CacheHolder;
import app.thumbnail.ThumbnailCache;
import app.ui.compat.ActivityRegistry;
import app.util2.ChoiceDialogHelper;
import app.util2.CommonExecutorHolder;
import app.util2.CommonThreadPoolExecutor;
import com.seldetra.sleipnir.main.MainActivity;
import dialog.ActivityHolder;
import anim.AnimUtils;

import java.io.File;

public final class TabDelegate {
    /**
     * Type selector; the one-argument constructors fix it at 0 or 3, while the two-argument one
     * takes any value.
     */
    public int kind;
    /**
     * Cast without an instanceof check by each method that uses it.
     */
    public final Object target;

    public TabDelegate(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public TabDelegate(Tab tab) {
        this(0, tab);
        this.kind = 0;
    }

    public TabDelegate(WebViewHolder t) {
        this(3, t);
        this.kind = 3;
    }


    /**
     * Asks the target Tab to close through requestClose.
     */
    public final void stopLoading() {
        ((Tab)target).requestClose();
    }

    /**
     * A Tab target reports its manager's count; any other kind is read as a TabGroup and returns
     * the main activity's safeInsetTop.
     */
    public final int getCount() {
        switch (this.kind) {
            case 0: return ((Tab)target).manager.getCount();

            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                return (holder.activity).safeInsetTop;
            }
        }
    }

    public final File getFile() {
        return ((Tab)target).stateFile;
    }

    /**
     * Only a string starting with BridgeState.token is handled: a WordLookupTask for it and the
     * target tab is submitted to the shared executor and its registry returned; null or any other
     * string gives null, so callers must check.
     */
    public final ActivityRegistry requestLoad(String str) {
        String s = BridgeState.apiName;
        BridgeState t = BridgeHolder.instance;

        Tab tab = (Tab)target;
        if (str != null && str.startsWith(BridgeState.token)) {
            int poolSize = CommonThreadPoolExecutor.NONE;
            return CommonExecutorHolder.EXECUTOR.submitTask(new WordLookupTask(t, str, tab, 1));
        } else {
            return null;
        }
    }

    /**
     * For a group target the result is true when the activity's safeInsetTop is positive.
     */
    public final boolean isOpen() {
        switch (this.kind) {
            case 0: return ((Tab)target).manager.isOpen();

            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                return (holder.activity).safeInsetTop > 0;
            }
        }
    }

    public final boolean isReady() {
        return ((Tab)target).isCurrent();
    }

    /** Height of the tab bar that the page may slide down to show while scrolling; 0 without an activity. */
    public final int getMaxOffset() {
        MainActivity activity = BaseActivity.app.activity;
        return activity == null ? 0 : activity.browserLayout.tabBar.getIconSize();
    }

    /**
     * For groups, true only while the chrome is in mode 1, the mode that pause and stop set, and
     * its contents view is shown.
     */
    public final boolean isLoading() {
        switch (this.kind) {
            case 0: return ((Tab)target).manager.isLoading();

            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                BrowserChromeController layout = holder.activity.browserLayout;
                return (layout.currentMode == 1 && layout.contents.isShown());
            }
        }
    }

    /**
     * A group target switches the chrome to mode 1; resume sets 4 and destroy sets 3.
     */
    public final void pause() {
        switch (this.kind) {
            case 0: ((Tab)target).manager.pause();
                break;


            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                BrowserChromeController layout = holder.activity.browserLayout;
                layout.setMode(1);
            }
        }
    }

    public final void resume() {
        switch (this.kind) {
            case 0: ((Tab)target).manager.resume();
                break;

            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                BrowserChromeController layout = holder.activity.browserLayout;
                layout.setMode(4);
            }
        }
    }

    /**
     * For a group this sets the same mode as pause, so isLoading reports the two alike.
     */
    public final void stop() {
        switch (this.kind) {
            case 0: ((Tab)target).manager.stop();
                break;

            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                BrowserChromeController layout = holder.activity.browserLayout;
                layout.setMode(1);
            }
        }
    }

    public final void destroy() {
        switch (this.kind) {
            case 0: ((Tab)target).manager.destroy();
                break;

            default: {
                TabManager manager = ((TabGroup)target).owner.tabManager;
                ActivityHolder holder = (ActivityHolder)manager.persistence;

                BrowserChromeController layout = holder.activity.browserLayout;
                layout.setMode(3);
            }
        }
    }

    /**
     * Makes tab the group's active tab and the group the manager's current group. Then, only when
     * an activity exists, rebuilds the chrome from TabManager.instance.getCurrentTab() rather than
     * from the argument.
     */
    public final void selectTab(Tab tab) {
        TabGroup group = (TabGroup)target;
        group.activeTab = tab;

        // indexOf gives -1 when the tab is not in the group's list; the tab is still added to
        // recentTabs.
        int indexPos = group.tabs.indexOf(tab);
        group.activeIndex = indexPos;
        group.recentTabs.add(tab);
        group.initView();

        CacheCleaner container = group.owner;

        View view = group.scrollView;

        LinearLayout layout = group.scrollShadow;

        TabManager tabManager = container.tabManager;

        if (tabManager.currentGroup != group) {
            tabManager.currentGroup = group;
        }

        ActivityHolder holder = (ActivityHolder)tabManager.persistence;

        ActivityRegistry registry = MainActivity.pendingResultTask;
        if (BaseActivity.app.activity != null) {
            MainActivity activity = holder.activity;

            BrowserChromeController browser = activity.browserLayout;

            Tab tab1 = TabManager.instance.getCurrentTab();

            // The bottom toolbar panel is shown only while the current tab is blank.
            boolean blank = tab1.isBlank();
            browser.bottomToolbar.setPanelVisible(blank);

            BottomBar toolbar = browser.bottomBar;
            View contentView = toolbar.contentView;
            // Swaps the group's scroll view into the bottom bar. If it is already there, the bar's
            // children are just re-enabled. Otherwise the old view is removed and the new one
            // added at topOffset with zero width and weight 1, so it fills the space left in the
            // row.
            if (view == contentView) {
                toolbar.setChildrenEnabled(true);
            } else {
                ViewGroup viewGroup = toolbar.container;
                if (contentView != null) {
                    viewGroup.removeView(contentView);
                }
                toolbar.contentView = view;
                // Guards addView, which throws for a child that already has a parent.
                if (view.getParent() == null) {
                    viewGroup.addView(toolbar.contentView, toolbar.topOffset, new LinearLayout.LayoutParams(0, -1, 1.0F));
                }

                toolbar.refresh();
                toolbar.setChildrenEnabled(false);
            }

            TabView tabView = browser.tabBar;
            tabView.updateState();
            tabView.bindTab(tab1);
            tabView.loadTab();
            TabManager tabManager2 = TabManager.instance;
            // The tab bar is disabled when there is no manager or its current tab is blank.
            tabView.disabled = tabManager2 == null || tabManager2.getCurrentTab().isBlank();
            tabView.attachToLayout();

            // A finished page stops the loader; one still loading shows its progress and archived
            // state.
            boolean notLoading = !tab1.controller.isLoading();
            LoadingIndicator indicator = browser.loader;
            if (notLoading) {
                indicator.stopLoading(false);
            } else {
                WebViewHolder controller = tab1.controller;
                indicator.setProgress(controller.progress, controller.archived);
            }

            AppNavigator instance4 = BrowserChromeController.debugConfig;

            AutoHideView view6 = browser.autoHide;
            View view7 = view6.view;
            // The group's scroll shadow replaces the auto-hide holder's view. It is appended to
            // the root with Gravity.BOTTOM (80) and full width in mode 0, or with AnimUtils params
            // for gravity 81 otherwise, and starts hidden.
            if (view7 != layout) {
                IndicatorController indicator4 = view6.owner;
                if (view7 != null) {
                    indicator4.chrome.root.removeView(view7);
                }

                view6.view = layout;

                if (layout != null) {
                    BrowserChromeController c3 = indicator4.chrome;
                    switch (indicator4.mode) {
                        case 0:
                            c3.root.addView(layout, -1, new FrameLayout.LayoutParams(-1, -2, 80));
                            break;
                        default:
                            c3.root.addView(layout, -1, AnimUtils.layoutParams(81));
                            break;
                    }
                    view6.view.setVisibility(View.GONE);
                }
            }

            // In fullscreen the freshly hidden auto-hide view is shown again.
            if (instance4.activity.isFullscreenActive()) {
                view6.show();
            }

            AnimatedPanel panel = browser.panel;
            // Compared with the previous anchor before it is replaced below, so the flag is true
            // only when the same scroll view is selected again; it is applied to all three
            // animated view lists.
            boolean flag2 = view == panel.anchorView;

            FlagConsumer action = new FlagConsumer(flag2);
            AnimatedPanel.forEachAction(panel.fadeViews, action);
            AnimatedPanel.forEachAction(panel.slideViews, action);
            AnimatedPanel.forEachAction(panel.pendingViews, action);

            panel.anchorView = view;

            // Any footer view is dropped from the root each time a group is selected with an
            // activity present.
            View f = browser.footer;
            if (f != null) {
                browser.root.removeView(f);
                browser.footer = null;
            }
        }
    }

    /**
     * Inserts tab at index i of this group; when group is given, the tab is first removed from it
     * as a move. A tab that reports itself current is reselected afterwards unless it came from a
     * different group.
     */
    public final void insertTab(int i, Tab tab, TabGroup group) {

        boolean flag1 = tab.isCurrent();

        if (group != null) {
            TabGroup.removeTab(group, tab, false);
            TabGroup group1 = (TabGroup)target;
            if (group1 != group) {
                flag1 = false;
            }
        }

        TabGroup localGroup = ((TabGroup)target);

        int size = localGroup.tabs.size();
        // The index is clamped against the size after any removal, so a large index appends: with
        // three tabs left, i = 7 becomes 3.
        i = Math.min(i, size);

        // Existing tabs are animated around position i from the group's scroll offsets before the
        // new tab enters the list; an empty group skips this.
        if (!localGroup.tabs.isEmpty()) {
            ScrollOffsets offsets = localGroup.computeScrollTarget(null, true);
            int p1 = offsets.leftOffset;
            int p2 = offsets.rightOffset;
            localGroup.animateTabs(i, p1, p2);
        }

        localGroup.tabs.add(i, tab);

        LinearLayout holder = localGroup.tabContainer;
        // View creation is skipped for a group whose container or strip has not been built; the
        // list entry is still added.
        if (holder != null) {
            tab.addToViews(i, holder, localGroup.scrollShadow, true);
        }

        LinearLayout layout = localGroup.tabStrip;
        if (layout != null) {
            tab.createToolbar(layout, i);
            localGroup.updateEmptyState();
        }

        TabManager manager1 = localGroup.owner.tabManager;
        ActivityHolder holder3 = (ActivityHolder)manager1.persistence;

        ActivityRegistry r1 = MainActivity.pendingResultTask;
        if (BaseActivity.app.activity != null) {
            BrowserChromeController c = holder3.activity.browserLayout;
            // Only a new tab, with no source group, reveals the auto-hide view in fullscreen.
            if (group == null) {
                boolean fullscreen = BrowserChromeController.debugConfig.activity.isFullscreenActive();
                AutoHideView view2 = c.autoHide;
                if (fullscreen) {
                    view2.show();
                }
            }
            c.bottomBar.refresh();
        }

        // selectTab rebuilds the chrome itself, so only the other branch updates the tab's own
        // views directly.
        if (flag1) {
            selectTab(tab);
        } else {
            // After a move away from the current position, the current group reselects its active
            // tab (a moved current tab leaves it without one) before the tab's views are updated.
            if (group != null) {
                TabManager.refreshCurrentGroup(localGroup.owner.tabManager);
            }

            WebViewHolder webViewHolder = tab.controller;
            if (webViewHolder != null) {
                webViewHolder.updateVisibility();
            }

            TabProgressController progressController = tab.viewHolder;
            if (progressController != null) {
                // The tab view's layout takes its colour from the tab's manager.
                int i2 = progressController.tab.getManager().getColor();
                progressController.tabView.updateLayout(i2);
            }
        }
    }

    /**
     * With flag true, also looks up the tab's URL in the thumbnail cache on its worker and hands
     * the result to a TabResultCallback. The badge, scrim and progress update runs either way, but
     * only when the tab has a list view.
     */
    public final void refreshState(boolean flag) {
        if (flag) {
            Tab tab = (Tab)target;

            ThumbnailCache cache = CacheHolder.cache;
            String url = tab.controller.url;

            DbFileTask p0 = new DbFileTask(cache, 12, url);
            ActivityRegistry r = cache.worker.submit(p0);

            TabResultCallback t0 = new TabResultCallback(tab, 3);
            r.then(t0);
        }

        Tab tab = (Tab)target;
        TabProgressController o0 = tab.viewHolder;
        if (o0 != null) {
            boolean lockedFlag = tab.locked;
            boolean archived = tab.controller.archived;
            o0.tabView.updateBadge(lockedFlag, archived);

            // The scrim shows while the page needs restoring.
            boolean flag3 = tab.controller.needsRestore();
            tab.viewHolder.tabView.showScrim(flag3);

            // Archived tabs show no progress bar.
            if (tab.controller.archived) {
                tab.viewHolder.setProgressVisible(false);
            }
        }
    }

    /**
     * Target must be a CustomWebChromeClient whatever kind says; the event goes to that client's
     * WebViewHolder.
     */
    public final void dispatchTouch(MotionEvent event) {
        WebViewHolder.sendTouchPosition(((WebViewHolder.CustomWebChromeClient)target).webViewHolder, event);
    }

    /**
     * Delegates to the target tab's createChildTab with str.
     */
    public final Tab findTab(String str) {
        Tab tab = (Tab)target;
        return tab.createChildTab(str);
    }

    /**
     * Kind 0 forwards to the tab's manager. Kind 1 clears the chrome overlay only if view is the
     * current one, so removing any other view does nothing. Any other kind uses the
     * WebViewHolder's owner.
     */
    public final void removeView(View view) {
        switch (kind) {
            case 0: ((Tab)target).manager.removeView(view);
                return;

            case 1:
                TabGroup tab = ((TabGroup)target);
                TabManager tabManager = tab.owner.tabManager;
                ActivityHolder ok = (ActivityHolder)tabManager.persistence;

                MainActivity ma = ok.activity;
                BrowserChromeController browser = ma.browserLayout;

                View view1 = browser.overlayView;
                if (view1 == view) {
                    if (view1 != null) {
                        browser.contents.removeView(view1);
                    }
                    browser.overlayView = null;
                }
                return;

        }

        WebViewHolder wv = (WebViewHolder)target;
        wv.owner.removeView(view);
        return;
    }

    /**
     * For a group target the new view replaces any existing overlay in the chrome contents, and
     * null just clears it; a WebViewHolder target adds only when its owner is ready, otherwise the
     * view is not added.
     */
    public final void addView(View view) {
        switch (kind) {
            case 0:
                ((Tab)target).manager.addView(view);
                return;

            case 1:
                TabGroup t = (TabGroup)target;
                TabManager tabManager = t.owner.tabManager;
                ActivityHolder ok = (ActivityHolder)tabManager.persistence;

                MainActivity main = ok.activity;
                BrowserChromeController browser = main.browserLayout;
                ViewGroup contents = browser.contents;

                View view1 = browser.overlayView;
                if (view1 != null) {
                    contents.removeView(view1);
                }
                browser.overlayView = view;
                if (view != null) {
                    contents.addView(view);
                }
                return;

        }

        WebViewHolder delegate = (WebViewHolder)target;
        if (delegate.owner.isReady()) {
            delegate.owner.addView(view);
        }
        return;
    }

    public final void showContextMenu(String url, String linkUrl, String imageUrl,
                                      String imageName, String imageType) {
        // With no link URL the dialog title falls back to the tab's own URL.
        String title = TextUtils.isEmpty(url) ? ((Tab)target).getUrl() : url;
        ChoiceDialogHelper t = new ChoiceDialogHelper(Tab.navigator.activity, title);

        // The third argument is true only when the command has a URL to work on; kind 10 falls to
        // TabAction's default branch.
        t.addItem(R.string.open, new TabAction(this, url, 2), !TextUtils.isEmpty(url));
        t.addItem(R.string.open_in_new_tab, new TabAction(this, url, 1), !TextUtils.isEmpty(url));
        t.addItem(R.string.open_in_new_tab_and_show, new TabAction(this, url, 0), !TextUtils.isEmpty(url));
        t.addItem(R.string.open_in_other_app, new TabAction(this, url, 10), !TextUtils.isEmpty(url));
        // Downloads need a URL starting with http, which also matches https.
        t.addItem(R.string.download_link, new TabAction(this, url, 9), !TextUtils.isEmpty(url) && url.startsWith("http"));
        t.addItem(R.string.bookmark_link, new TabAction(this, url, 8), !TextUtils.isEmpty(url));
        t.addItem(R.string.copy_link, new TabAction(this, url, 7), !TextUtils.isEmpty(url));
        // Image copy uses imageUrl, while the open-image, save and download-file items use
        // linkUrl.
        t.addItem(R.string.copy_image_url, new TabAction(this, imageUrl, 6), !TextUtils.isEmpty(imageUrl));
        t.addItem(R.string.open_image_in_new_tab, new TabAction(this, linkUrl, 5), !TextUtils.isEmpty(linkUrl));
        t.addItem(R.string.save_image, new PermissionRequestRunnable(this, linkUrl, imageName, imageType, 2),
                !TextUtils.isEmpty(linkUrl));
        t.addItem(R.string.download_file, new TabAction(this, linkUrl, 4), !TextUtils.isEmpty(linkUrl));
        // Page text is offered only when linkUrl is null; an empty string does not count.
        t.addItem(R.string.page_text, new TabSwitchTask(this, 1), linkUrl == null);
        t.show();
    }

}
