/*
 * Runs one of many unrelated jobs chosen by an integer kind, each reading its inputs from the
 * payload and from shared singletons such as TabManager.instance, PreferenceHolder.preferences and
 * LegalStateHolder.state. The jobs cover a sync worker loop, hiding and removing animated views,
 * tab switching and the tab long-press menu, gesture cancellation, grouping history results and
 * cleanup on exit. Some kinds chain into others: kind 16 ends in kind 15 through an AccountTask,
 * and kind 26 posts kind 25, which releases the gate that kind 26 acquired. Each arrow case ends
 * on its own, with no fall-through.
 */
package app.bookmark;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.BackgroundRunnable;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.SyncUtils;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.ExitActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.slex.SlexPanelActivity;
import com.seldetra.sleipnir.tab.CacheCleaner;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.WebViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.SynchronousQueue;
import java.util.regex.Matcher;

import app.aboutblank.TaskResultHandler;
import actionable.LongClickHandler;
import androidx.appcompat.app.AlertDialog;
import anim.AnimUtils;
import app.bookmarks.Bookmark;
import app.bookmarks.BookmarkFragment;
import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.FaviconTask;
import app.bookmarks.HistoryQuery;
import app.elements.ElementCollector;
import app.elements.ScriptInjection;
import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import app.feed.HistoryDbTask;
import app.feed.DispatchHolder;
import app.gesture.AnimationTask;
import app.gesture.GestureHandler;
import app.gesture.GestureManager;
import app.search2.DatabaseHolder;
import app.search2.DatabaseOpener;
import app.search2.SearchHistoryDatabase;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.BaseActivity;
import app.settings.PreferenceHolder;
import app.settings.StubFragment;
import app.tabui.AnimatedPanel;
import app.tabui.AnimationEndListener;
import app.tabui.AutoHideView;
import app.tabui.BrowserChromeController;
import app.tabui.ClipboardCopyTask;
import app.tabui.ClipboardTextTask;
import app.tabui.DelayedAction;
import app.tabui.DismissListener;
import app.tabui.IndicatorController;
import app.tabui.LoadingIndicator;
import app.tabui.LongPressListener;
import app.tabui.PanelState;
import app.tabui.TabClickListener;
import app.tabui.DeferredAction;
import app.tabui.TabTask;
import app.tabui.TabView;
import app.ui.LegalStateHolder;
import app.ui.MainActivityAction;
import app.ui.compat.ActivityRegistry;
import app.ui.compat.ClickListener;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;
import app.util2.ChoiceDialogHelper;
import app.util2.CommonExecutorHolder;
import app.util2.CommonThreadPoolExecutor;
import app.util2.CommonUtils;
import app.util2.IntPref;
import app.util2.ResultCallback;
import dialog.ActivityHolder;
import font.TaskRunnable;

/**
 * One Runnable whose work is chosen by taskKind. The payload must have the type that kind casts
 * to, otherwise a ClassCastException is thrown. Any kind not listed treats the payload as a
 * MainActivityAction.
 */
public final class DispatchTask implements Runnable {
    /**
     * Chooses the branch in run; kinds 0 to 28 have their own branches and every other value goes
     * to the default one.
     */
    public final int taskKind;

    /**
     * Its required type differs per kind; for kind 15 it is itself a DispatchTask whose payload is
     * a TabClickListener.
     */
    public final Object payload;


    public DispatchTask(int kind, Object payload) {
        this.taskKind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskKind = this.taskKind;

        Object payload = this.payload;
        switch (taskKind) {
            // This branch never returns, so it needs a thread of its own. An interrupt while
            // waiting in SyncTask2.queue.take() is swallowed and the loop goes on waiting for the
            // next task.
            case  0 -> {
                // Runs queued sync tasks one by one, waiting until each one has been handed back
                while (true) try {

                    // SyncTask2.current names the task being worked on until it has been handed
                    // back.
                    SyncTask2 task = (SyncTask2) SyncTask2.queue.take();
                    SyncTask2.current = task;

                    // The task runs on this worker thread; only the hand-back is posted elsewhere.
                    task.execute();

                    // take() blocks this thread until the dispatcher run on SyncUtils.navigator puts a
                    // value into this queue. An interrupt during that wait is ignored.
                    SynchronousQueue queue = new SynchronousQueue();
                    SyncUtils.navigator.post(new RunnableDispatcher(task, 19, queue));
                    try {
                        queue.take();
                    } catch (InterruptedException ignored) {
                    }
                    // Cleared only after the hand-back has been received, so current stays set
                    // during both execution and hand-back.
                    SyncTask2.current = null;

                } catch (InterruptedException e) {
                }
            }
            case  1 -> {
                // The visible flag chooses which list to hide: slidingViews when true, shownViews
                // otherwise. Only views that are currently VISIBLE are animated, and they become
                // INVISIBLE, so they keep their space in the layout.
                AnimatedPanel animatedPanel = (AnimatedPanel) payload;
                if (animatedPanel.visible) {
                    for (View view : animatedPanel.slidingViews) {
                        if (view.getVisibility() == View.VISIBLE) {
                            view.startAnimation(AnimatedPanel.hideAnimation);
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                    return;
                }
                for (View view2 : animatedPanel.shownViews) {
                    if (view2.getVisibility() == View.VISIBLE) {
                        view2.startAnimation(AnimatedPanel.hideAnimation);
                        view2.setVisibility(View.INVISIBLE);
                    }
                }
            }
            case  2 ->
                    ((AnimatedPanel) ((TaskResultHandler) payload).target).showViews(((AnimatedPanel)((TaskResultHandler) payload).target).visible);
            case  3 -> {
                // A null view or one that is not VISIBLE is left as it is; otherwise it fades out
                // and becomes GONE, which also frees its space in the layout.
                AutoHideView autoHideView = (AutoHideView) payload;
                View view3 = autoHideView.view;
                if (view3 != null && view3.getVisibility() == View.VISIBLE) {
                        autoHideView.view.startAnimation(AnimationUtils.loadAnimation(AppUtils.context, R.anim.fade_out));
                        autoHideView.view.setVisibility(View.GONE);
                    }
            }
            case  4 ->
                    ((BrowserChromeController) ((AnimationEndListener) payload).owner).contents.removeView(((AnimationEndListener) payload).view);
            case  5 -> ((DelayedAction) ((AnimationEndListener) payload).owner).target.contents.removeView(((AnimationEndListener) payload).view);
            case  6 -> ((IndicatorController) ((AnimationEndListener) payload).owner).chrome.root.removeView(((AnimationEndListener) payload).view);
            case  7 -> {
                // Moves targetLevel towards progress by a sixth of the gap, but at least 5. For
                // example, 1000 towards 7000 becomes 2000; 6998 towards 7000 becomes 7003, and the
                // next run sets it back to 7000 because a level above progress drops to it at
                // once. Reaching 10000, the top of the drawable level range, stops loading;
                // otherwise the task reposts itself every 30 ms until the levels match.
                LoadingIndicator loadingIndicator = (LoadingIndicator) payload;
                int level = loadingIndicator.targetLevel;
                int i = loadingIndicator.progress;
                // Step the drawn level towards the progress, easing as it gets closer
                if (level < i) {
                    loadingIndicator.targetLevel += Math.max(5, (i - level) / 6);
                } else if (level > i) {
                    loadingIndicator.targetLevel = i;
                }
                loadingIndicator.track.getBackground().setLevel(loadingIndicator.targetLevel);
                if (loadingIndicator.targetLevel >= 10000) {
                    loadingIndicator.stopLoading(false);
                } else if (loadingIndicator.targetLevel != loadingIndicator.progress) {
                    AnimUtils.postDelayed(loadingIndicator.hideRunnable, 30L);
                }
            }
            case  8 -> {
                // startHeight 4 moves to the next tab unless the current one is last, startHeight
                // 5 to the previous one unless it is first, and any other case returns. For
                // example, with three tabs and the current one at index 2, startHeight 4 does
                // nothing. After a move, index follows the step and hideTask is reposted to run
                // 600 ms later.
                Tab currentTab = TabManager.instance.getCurrentTab();
                int indexOf = currentTab.getManager().tabs.indexOf(currentTab);
                PanelState panelState = (PanelState) payload;
                int step;
                if (panelState.startHeight != 4 || indexOf >= panelState.tab.tabs.size() - 1) {
                    if (panelState.startHeight != 5 || indexOf <= 0) {
                        return;
                    } else {
                        step = -1;
                    }
                } else {
                    step = 1;
                }
                panelState.tab.getTab(indexOf + step).activate();
                panelState.index += step;
                AnimUtils.postDelayed(panelState.hideTask, 600L);
            }
            case  9 -> ((Toolbar) ((ClickListener) payload).target).showOverflowMenu();
            case 10 -> TabView.app.openActivity(SettingsActivity.class);
            // Opens web search prefilled with the current tab's URL.
            case 11 -> TabView.app.activity.openWebSearch(TabManager.instance.getCurrentTab().controller.url);
            case 12 -> {
                ((TabTask) payload).view.loadTab();
                BrowserChromeController browserChromeController = TabView.app.activity.browserLayout;
                if (browserChromeController != null) {
                    browserChromeController.updateBadges();
                }
            }
            case 13 -> {
                // Builds the long-press menu for the current tab. The third argument of addItem
                // enables the item: items that need a page are disabled on a blank tab, paste
                // needs text on the clipboard, and parent-path navigation needs a match of
                // PARENT_PATH_PATTERN in the URL.
                TabView tabView = (TabView) ((LongClickHandler) payload).target;
                AppNavigator navigator = TabView.app;
                // Removes any pending refresh callback so it cannot fire while the menu is open.
                AnimUtils.removeCallbacks(tabView.refreshListener);
                Tab tab = TabManager.instance.getCurrentTab();
                WebViewHolder viewHolder = tab.controller;
                String title = viewHolder.title;
                String url = viewHolder.url;

                Matcher matcher = TabView.PARENT_PATH_PATTERN.matcher(url);
                BaseActivity baseActivity = TabView.app.currentActivity();
                ChoiceDialogHelper dialogHelper = new ChoiceDialogHelper(baseActivity, title);
                dialogHelper.addItem(R.string.add_bookmark, new TabTask(4, tabView, tab), true);
                dialogHelper.addItem(R.string.app_open_in_new_window, new TabTask(3, tabView, tab), true);
                dialogHelper.addItem(R.string.app_open_in_split_window, new TabTask(2, tabView, tab), true);
                dialogHelper.addItem(R.string.app_copy_link, new DeferredAction(tabView, 5), !tab.isBlank());
                dialogHelper.addItem(R.string.app_copy_source, new DeferredAction(tabView, 4), !tab.isBlank());
                dialogHelper.addItem(R.string.app_save_as_pdf, new DeferredAction(tabView, 3), !tab.isBlank());
                // The TaskRunnable is built before find() runs, so by the time it is used, the
                // matcher it holds is already at the first match.
                dialogHelper.addItem(R.string.app_navigate_parent_path, new TaskRunnable(tabView, tab, matcher, 9), matcher.find());
                // Adding to usual sites is offered only from Lollipop on, and opening a file below
                // only from KitKat on.
                dialogHelper.addItem(R.string.app_reader_mode, new TabTask(1, tabView, tab), CommonUtils.isLollipopOrLater());
                dialogHelper.addItem(R.string.app_copy_title, new ClipboardTextTask(title, 1), true);
                dialogHelper.addItem(R.string.app_copy_url_with_title, new ClipboardTextTask(url, 0), true);
                dialogHelper.addItem(R.string.app_copy_title_url_link, new ClipboardCopyTask(title, url, 1), true);
                dialogHelper.addItem(R.string.app_paste_and_go, new DeferredAction(tabView, 1), AppUtils.hasTextOnClipboard());
                dialogHelper.addItem(R.string.add_to_usual_sites, new ClipboardCopyTask(title, url, 0), true);
                dialogHelper.addItem(R.string.home, new TabTask(0, tabView, tab), !tab.isBlank());
                dialogHelper.addItem(R.string.app_open_share_menu, new DeferredAction(tabView, 0), CommonUtils.isKitKatOrLater());

                // The dismiss listener goes on the builder before show(), so it is attached to the
                // dialog that opens.
                DismissListener dismissListener = new DismissListener(tabView);
                ((AlertDialog.Builder) dialogHelper.builder).setOnDismissListener(dismissListener);
                dialogHelper.show();
            }
            // Opens web search with an empty query.
            case 14 -> TabView.app.activity.openWebSearch("");
            case 15 -> {
                ((TabClickListener) ((DispatchTask) payload).payload).holder.loadTab();
                BrowserChromeController browserChromeController = TabView.app.activity.browserLayout;
                if (browserChromeController != null) {
                    browserChromeController.updateBadges();
                }
            }
            case 16 -> {
                // A blank tab opens the bookmark and history screen directly. Otherwise an
                // AccountTask for the current tab is queued with 3, and a kind-15 task wrapping
                // this one runs when it is done.
                if (TabManager.instance.getCurrentTab().isBlank()) {
                    BookmarkHistoryActivity.launch();
                } else {
                    Tab currentTab = TabManager.instance.getCurrentTab();
                    DispatchTask onDone = new DispatchTask(15, this);
                    int defaultType = BookmarkItem.DEFAULT_TYPE;
                    new AccountTask(currentTab, onDone).enqueue(3);
                }
            }
            case 17 -> BookmarkHistoryActivity.launch();
            case 18 -> {
                Tab currentTab = TabManager.instance.getCurrentTab();
                // Does nothing when there is no tab or no selected element. Two or more selections
                // open SlexPanelActivity, and exactly one is injected directly.
                if (currentTab != null && currentTab.listener.selectedElements.size() > 0) {
                    ArrayList injections = currentTab.listener.selectedElements;
                    if (injections.size() >= 2) {
                        ElementCollector.defaults.openActivity(SlexPanelActivity.class);
                    } else {
                        ((ScriptInjection) injections.get(0)).inject();
                    }
                }
            }
            case 19 -> {
                // When the holder is empty, only the current tab's page stops loading; otherwise
                // the current tab is refreshed. Kind 20 does the same for every tab in the current
                // group.
                if (((TabClickListener) payload).holder.isEmpty) {
                    TabPage tabPage = TabManager.instance.getCurrentTab().controller.holder;
                    if (tabPage != null) {
                        tabPage.webView.stopLoading();
                    }
                } else {
                    TabManager.instance.getCurrentTab().controller.refresh();
                }
            }
            case 20 -> {
                if (((LongPressListener) payload).owner.isEmpty) {
                    Iterator it = TabManager.instance.currentGroup.tabs.iterator();
                    while (it.hasNext()) {
                        TabPage tabPage2 = ((Tab) it.next()).controller.holder;
                        if (tabPage2 != null) {
                            tabPage2.webView.stopLoading();
                        }
                    }
                    return;
                }
                TabManager.instance.currentGroup.refreshTabs();
            }
            case 21 -> {
                // Kinds 21 to 23 report through the callback whether an active gesture handler was
                // found, acting only on the first one. If multiTouch is already set, the result is
                // false with no scan. Kind 21 cancels the handler and leaves multiTouch as it is.
                AnimationTask animationTask = (AnimationTask) payload;
                GestureManager gestureManager = animationTask.manager;
                boolean locked = gestureManager.multiTouch;
                ResultCallback resultCallback = animationTask.callback;
                if (!locked) {
                    Iterator it2 = gestureManager.gestures.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        GestureHandler gestureHandler = (GestureHandler) it2.next();
                        if (gestureHandler.active) {
                            gestureHandler.onCancel();
                            resultCallback.receive(true);
                            return;
                        }
                    }
                }
                resultCallback.receive(false);
            }
            case 22 -> {
                // Kind 22 resets the first active handler and sets multiTouch, so later kinds 21
                // to 23 report false until something clears it.
                AnimationTask animationTask2 = (AnimationTask) payload;
                GestureManager gestureManager2 = animationTask2.manager;
                boolean locked2 = gestureManager2.multiTouch;
                ResultCallback resultCallback2 = animationTask2.callback;
                if (!locked2) {
                    Iterator it3 = gestureManager2.gestures.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        }
                        GestureHandler gestureHandler2 = (GestureHandler) it3.next();
                        if (gestureHandler2.active) {
                            gestureHandler2.reset();
                            resultCallback2.receive(true);
                            animationTask2.manager.multiTouch = true;
                            return;
                        }
                    }
                }
                resultCallback2.receive(false);
            }
            case 23 -> {
                // Kind 23 does the same as kind 22, but only for a handler that is both
                // gesture-locked and active.
                AnimationTask animationTask3 = (AnimationTask) payload;
                GestureManager gestureManager3 = animationTask3.manager;
                boolean locked3 = gestureManager3.multiTouch;
                ResultCallback resultCallback3 = animationTask3.callback;
                if (!locked3) {
                    Iterator it4 = gestureManager3.gestures.iterator();
                    while (true) {
                        if (!it4.hasNext()) {
                            break;
                        }
                        GestureHandler gestureHandler3 = (GestureHandler) it4.next();
                        if (gestureHandler3.isGestureLocked() && gestureHandler3.active) {
                            gestureHandler3.reset();
                            resultCallback3.receive(true);
                            animationTask3.manager.multiTouch = true;
                            return;
                        }
                    }
                }
                resultCallback3.receive(false);
            }
            case 24 -> {
                int[] titleResIds = BookmarkFragment.titleResIds;
                // Queries four ranges, each running from modeValues[i] to modeValues[i + 1], so
                // modeValues needs at least five entries. get() blocks this thread until each
                // query finishes. Ranges with no result are skipped, and indices records which
                // range each result came from. For example, results only in ranges 0 and 2 give
                // results [r0, r2] and indices [0, 2].
                ArrayList results = new ArrayList(4);
                ArrayList indices = new ArrayList();
                int i2 = 0;
                // Collect the non-empty result sets of the four ranges and remember which range each came from
                while (true) {
                    int[] titleResIds2 = BookmarkFragment.titleResIds;
                    if (i2 >= 4) {
                        break;
                    }
                    String[] columns = ElementStore.ELEMENT_COLUMNS;
                    ElementStore elementStore = CacheHolder.instance;
                    int[] modeValues = BookmarkFragment.modeValues;
                    int from = modeValues[i2];
                    int i4 = i2 + 1;
                    int to = modeValues[i4];
                    Bookmark[] bookmarkArr = (Bookmark[]) elementStore.tasks.submit(new HistoryQuery(elementStore, from, to)).get();
                    if (bookmarkArr.length > 0) {
                        results.add(bookmarkArr);
                        indices.add(Integer.valueOf(i2));
                    }
                    i2 = i4;
                }
                // Both lists go to StubFragment.app together as a kind-10 TaskRunnable.
                StubFragment.app.post(new TaskRunnable(this, results, indices, 10));
            }
            case 25 -> {
                // Runs last in the exit cleanup, posted by kind 26 after it has acquired the gate.
                // release2 at the end balances that acquire, and the HTML5 storage step adds its
                // own acquire before starting its background job.
                TabManager tabManager = TabManager.instance;
                tabManager.getClass();
                tabManager.forEachTab(new CacheCleaner(tabManager, 0));
                AppPreferences appPreferences = PreferenceHolder.preferences;
                if (appPreferences.clearCacheCheckedOnExit.getValue()) {
                    TabManager.deleteStaleCacheDirs();
                }
                if (appPreferences.clearHtml5StorageCheckedOnExit.getValue()) {
                    LegalStateHolder.state.acquire();
                    int poolSize = CommonThreadPoolExecutor.NONE;
                    CommonExecutorHolder.EXECUTOR.execute(new BackgroundRunnable(5));
                }
                LegalStateHolder.state.release2();
            }
            case 26 -> {
                // Exit sequence. waitAndRelease blocks the calling thread until the posted
                // DeferredAction is done or the time runs out, and only then is kind 25 posted.
                // After that, each optional store is cleared according to its preference, and the
                // payload, which must be an ExitActivity, is finished last.
                TabManager.instance.cleanupUnusedTabs();
                AppPreferences appPreferences2 = PreferenceHolder.preferences;
                boolean p = appPreferences2.clearTabOfflineDataCheckedOnExit.getValue();
                if (p) {
                    TabManager tabManager2 = TabManager.instance;
                    tabManager2.getClass();
                    tabManager2.forEachTab(new CacheCleaner(tabManager2, 1));
                }
                DispatchHolder gate = LegalStateHolder.state;
                gate.acquire();
                AnimUtils.post(new app.util2.DeferredAction(2, this, p));
                // Give the pending work up to 30 seconds before continuing with the exit cleanup
                gate.waitAndRelease(30000L);
                gate.acquire();
                AnimUtils.post(new DispatchTask(25, this));
                if (appPreferences2.clearHistoryCheckedOnExit.getValue()) {
                    String[] elementColumns = ElementStore.ELEMENT_COLUMNS;
                    ElementStore elementStore2 = CacheHolder.instance;
                    // History clearing is posted to the element store and feed store queues and is
                    // not waited for before the activity finishes.
                    elementStore2.tasks.post(new FaviconTask(elementStore2, 1));
                    AppNavigator feedNavigator = FeedStore.topicLogTag;
                    FeedStore feedStore = FeedStoreHolder.store;
                    feedStore.visitedCache.post(new HistoryDbTask(feedStore, 2));
                }
                if (appPreferences2.clearSearchKeywordsCheckedOnExit.getValue()) {
                    String[] searchColumns = SearchHistoryDatabase.columns;
                    SearchHistoryDatabase searchHistoryDatabase = DatabaseHolder.database;
                    searchHistoryDatabase.getClass();
                    DatabaseOpener queryTask = new DatabaseOpener(searchHistoryDatabase, 1);
                    searchHistoryDatabase.executor.post(queryTask);
                }
                if (appPreferences2.clearPasswordsCheckedOnExit.getValue()) {
                    // The saved-password call is made only before Oreo, and any exception from
                    // that part is swallowed, so the HTTP auth credentials below are still cleared
                    // on every version.
                    try {
                        ExitActivity activity = (ExitActivity) payload;
                        int mode = ExitActivity.mode;
                        activity.getClass();
                        if (!CommonUtils.isOreoOrLater()) {
                            WebViewDatabase.getInstance(AppUtils.context).clearUsernamePassword();
                        }
                    } catch (Exception unused) {
                    }
                    WebViewDatabase.getInstance(AppUtils.context).clearHttpAuthUsernamePassword();
                }
                if (PreferenceHolder.preferences.clearGeoHistoryCheckedOnExit.getValue()) {
                    GeolocationPermissions.getInstance().clearAll();
                }
                ((ExitActivity) payload).finish();
            }
            case 27 -> {
                // Deletes stale cache directories and trims caches under the gate. A plain
                // Exception is swallowed and the gate is still released; any other Throwable
                // releases the gate and is rethrown.
                DispatchHolder gate = LegalStateHolder.state;
                gate.acquire();
                try {
                    TabManager.deleteStaleCacheDirs();
                    TabManager.instance.trimCache();
                    MainActivity.clearOldCacheFiles(((MainActivityAction) payload).activity);
                } catch (Exception unused2) {
                    gate = LegalStateHolder.state;
                } catch (Throwable t) {
                    LegalStateHolder.state.release2();
                    throw t;
                }
                gate.release2();
            }
            case 28 -> {
                // Posts the notice action to the activity's UI queue only when the stored notice
                // count is positive.
                MainActivity mainActivity = ((ActivityHolder) payload).activity;
                ActivityRegistry registry = MainActivity.pendingResultTask;
                mainActivity.getClass();
                IntPref noticeCount = PreferenceHolder.preferences.noticeCount;
                if (noticeCount.getValue() > 0) {
                    mainActivity.uiQueue.post(new RunnableDispatcher(mainActivity, 25, noticeCount));
                }
            }
            // Every kind without a branch, including negative ones, finishes the payload's
            // activity.
            default ->
                    ((MainActivityAction) payload).activity.finish();
        }
    }
}
