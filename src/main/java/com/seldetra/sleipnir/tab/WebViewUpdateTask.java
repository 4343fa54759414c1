/*
 * Applies a UI update, posted for a tab or for the main activity, chosen by mode. Mode 0 refreshes
 * fullscreen state, keeps the screen on while a custom view callback is set, and applies value as
 * an orientation only when it is 6 or 7. Any other mode stores value as the tab's progress and
 * reacts when that changes whether the tab is loading. Starting a load refreshes the toolbar,
 * progress views and JavaScript setup, and resumes timers. Finishing one, or any progress of
 * exactly 100, calls WebViewHolder.onShown.
 */
package com.seldetra.sleipnir.tab;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldetra.sleipnir.main.MainActivity;

import app.ui.compat.ActivityRegistry;
import dialog.ActivityHolder;
import actionable.ScreenUtil;
import app.settings.AppNavigator;
import app.settings.BaseActivity;
import app.tabui.AnimatedPanel;
import app.tabui.BrowserChromeController;
import app.tabui.FlagConsumer;
import app.tabui.TabView;
import app.util2.CommonUtils;

public final class WebViewUpdateTask implements Runnable {
    public final int mode;
    /**
     * value is an orientation for mode 0 and a progress figure for any other mode.
     */
    public final Object owner; public final int value;

    public WebViewUpdateTask(int value, int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AppNavigator navigator = WebViewHolder.app;
                navigator.activity.updateFullscreen();
                MainActivity activity = navigator.activity;
                ScreenUtil.setKeepScreenOn(activity, activity.customViewCallback == null ? false : true);
                // Other values, such as -1, leave the current orientation as it is.
                if (this.value == 6 || this.value == 7) {
                    ScreenUtil.setOrientation(navigator.activity, this.value);
                }
                break;
            default:
                WebViewHolder tab = (WebViewHolder) owner;
                // The loading state is sampled before and after the progress write to detect a
                // transition; the block below runs only on a transition and only when the tab has
                // a WebView.
                boolean switchedFlag = tab.isLoading();
                tab.progress = value;
                if (switchedFlag != tab.isLoading() && tab.holder != null) {
                    if (tab.isLoading()) {
                        boolean archived = tab.archived;
                        TabDelegate delegate = tab.owner;
                        Tab tabDelegate = (Tab) delegate.target;
                        tabDelegate.listener.selectedElements.clear();
                        ActivityHolder activityHolder =
                                (ActivityHolder) ((TabGroup) tabDelegate.manager.target).owner.tabManager.persistence;

                        ActivityRegistry registry = MainActivity.pendingResultTask;
                        // These updates touch the shared toolbar, so they run only for the current
                        // tab and only while an activity exists.
                        if (BaseActivity.app.activity != null && tabDelegate.isCurrent()) {
                            MainActivity activity1 = activityHolder.activity;
                            BrowserChromeController browser = activity1.browserLayout;
                            TabView tabBar = browser.tabBar;
                            tabBar.updateState();
                            // A disabled tab bar is re-enabled and reattached once the current tab
                            // is not blank.
                            if (tabBar.disabled && !TabManager.instance.getCurrentTab().isBlank()) {
                                tabBar.disabled = false;
                                tabBar.attachToLayout();
                            }
                            boolean flag = TabManager.instance.getCurrentTab().controller.paused;
                            browser.loader.setProgress(3, flag);
                            browser.bottomBar.setChildrenEnabled(true);
                            AnimatedPanel panel = browser.panel;
                            // One FlagConsumer(true) is applied to the fade, slide and pending
                            // view groups of the panel.
                            FlagConsumer callback = new FlagConsumer(true);
                            AnimatedPanel.forEachAction(panel.fadeViews, callback);
                            AnimatedPanel.forEachAction(panel.slideViews, callback);
                            AnimatedPanel.forEachAction(panel.pendingViews, callback);
                        }
                        TabProgressController viewHolder = tabDelegate.viewHolder;
                        if (viewHolder != null) {
                            viewHolder.setProgressVisible(!archived);
                            Tab.refreshTitle(tabDelegate);
                        }

                        if (!tab.archived) {
                            // The "external" and "SleipnirMobile" interfaces are attached only
                            // while isOfficialSiteUrl accepts the URL. officialInterfacesAdded
                            // records whether they are attached, so each is added or removed once
                            // per change.
                            if (!tab.officialInterfacesAdded && CommonUtils.isOfficialSiteUrl(tab.url)) {
                                tab.holder.webView.addJavascriptInterface(tab.new JsExternal(), "external");
                                tab.holder.webView.addJavascriptInterface(tab.new JsSleipnirMobile(), "SleipnirMobile");
                                tab.officialInterfacesAdded = true;
                            } else if (tab.officialInterfacesAdded && !CommonUtils.isOfficialSiteUrl(tab.url)) {
                                tab.holder.webView.removeJavascriptInterface("external");
                                tab.holder.webView.removeJavascriptInterface("SleipnirMobile");
                                tab.officialInterfacesAdded = false;
                            }
                            WebSettings webSettings = tab.holder.webView.getSettings();
                            if (!webSettings.getJavaScriptEnabled() && !tab.url.startsWith("file://")) {
                                tab.holder.webView.getSettings().setJavaScriptEnabled(true);
                            }
                        }
                        // WebView.resumeTimers affects all WebViews in the process, so when the
                        // tab has no WebView a new one is created just to call it.
                        if (delegate.isReady()) {
                            AppNavigator appNavigator = WebViewHolder.app;
                            if (!appNavigator.destroyed) {
                                TabPage ph = tab.holder;
                                WebView wv;
                                if (ph == null) {
                                    MainActivity hostActivity = appNavigator.activity;
                                    wv = new WebView(hostActivity);
                                } else {
                                    wv = ph.webView;
                                }

                                wv.resumeTimers();
                            }
                        }

                        // When the delegate is not ready, only this WebView is resumed, through
                        // onResume.
                        if (!delegate.isReady()) {
                            tab.holder.webView.onResume();
                        }
                        // The start of a load ends here, and onShown is not called.
                        break;
                    }
                } else if (this.value != 100) {
                    // Without a transition, or without a WebView, only a progress of exactly 100
                    // continues to onShown; for example, 80 stops here.
                    break;
                }

                // Reached when loading has just stopped with a WebView present, or when value is
                // 100.
                WebViewHolder.onShown(tab);
                break;
        }
    }
}
