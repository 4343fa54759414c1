/*
 * Main browser screen: it shows a black placeholder, runs the start-up checks and then builds the
 * browser UI around one shared TabManager. On the first resume, onResume records the version and
 * either launches the terms screen or calls checkCrashReport. That leads through
 * showWelcomeOrStart and showStartupDialogOrSetup to setupMainUi, which sets ready. Links and
 * texts handed over from outside are parked in the static pending fields by receiveIntent and
 * consumed by setupMainUi or a later onResume. The remaining methods route back, menu, key, touch
 * and configuration events, and keep window flags, system bars and cutout mode in line with the
 * fullscreen state.
 */
package com.seldetra.sleipnir.main;

import com.seldetra.sleipnir.R;
import actionable.MainActivity2;
import actionable.ConfigHolder;
import actionable.ConfigState;
import actionable.CustomButtonHolder;
import actionable.ListCopyTask;
import actionable.ScreenUtil;

import androidx.appcompat.app.AlertDialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.BaseActivity;
import app.settings.DarkThemeSetting;
import app.settings.PreferenceHolder;
import app.settings.ActivityResultLauncher;
import app.settings.BooleanCallback;

import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.CacheCleaner;
import com.seldetra.sleipnir.tab.ForegroundObserver;
import com.seldetra.sleipnir.tab.GroupActivity;
import com.seldetra.sleipnir.tab.HistoryStore;
import com.seldetra.sleipnir.tab.SessionRestoreTask;
import com.seldetra.sleipnir.tab.SessionSupplier;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.TabRunnable;
import com.seldetra.sleipnir.tab.ValueReceiver;
import com.seldetra.sleipnir.tab.WebViewHolder;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import app.ui.compat.ActivityRegistry;
import app.ui.compat.RunnableDispatcher;

import dialog.ActivityHolder;

import anim.AnimUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.core.content.ContextCompat;

import settings.actions.BackupHolder;
import settings.actions.PreferencesBackup;
import settings.actions.SettingsCategory;

import tabui.BackActions;
import app.tabui.BrowserChromeController;
import app.tabui.IndicatorController;
import app.tabui.LoadingIndicator;
import app.tabui.TabView;
import app.tabui.DeferredAction;

import tasks.BackHandler;
import app.util2.TaskQueue;

import app.ui.ActivityResultCallback;
import app.ui.CrashReporter;
import app.ui.ForegroundStateCallback;
import app.ui.DialogCancelListener;
import app.ui.KeyboardVisibilityListener;
import app.ui.MainActivityAction;
import app.ui.OverlayPanel;
import app.ui.PrivacyConfirmListener;
import app.ui.RateAppClickListener;
import app.ui.SettingToggleListener;
import app.ui.TabLoadCallback;
import app.ui.TempFileFilter;
import app.ui.TouchBlockingLayout;
import app.ui.WindowCompat;

import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRuleDatabase;

import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;
import app.util2.IntPref;

public class MainActivity extends BaseActivity {
    /**
     * Link from an outside VIEW intent, consumed and cleared by whichever of setupMainUi or
     * onResume runs first after it was set.
     */
    public static ActivityRegistry pendingResultTask;
    public static boolean pendingResumeFlag;
    public static String pendingPickupText;
    public static boolean pendingMinimizeWhenBack;
    /**
     * Set while a page shows a custom view; a non-null value makes isFullscreenActive true and
     * makes back, pause and menu preparation deal with the custom view first.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    public BrowserChromeController browserLayout;
    /**
     * Version code stored by the previous run, read in onResume before being overwritten; 0 in
     * setupMainUi is treated as a first install.
     */
    public int savedVersion;
    /**
     * Result of the start-up task queued in onCreate; checkCrashReport reads it as a Boolean that
     * can request the crash report dialog.
     */
    public ActivityRegistry pendingStartupTask;
    public BooleanCallback startupListener;
    public BackHandler backHandler;
    public DarkThemeSetting connectionState;
    public int safeInsetTop;
    public boolean wasTablet;
    public boolean attached;
    public TouchBlockingLayout customView = null;
    /**
     * When false, setupMainUi builds the TabManager without the saved session state.
     */
    public boolean restoreTabs = true;
    public boolean fullscreen = false;
    /**
     * Set only by the menu toggle, it keeps fullscreen on after an orientation change even when
     * the orientation's auto-fullscreen preference is off.
     */
    public boolean forceFullscreen = false;
    public boolean showTerms = false;
    /**
     * Guards the one-time start-up sequence in onResume, so later resumes before ready do not
     * relaunch the terms screen or crash check.
     */
    public boolean initialized = false;
    /**
     * Set at the end of setupMainUi; most event handlers do nothing until it is true.
     */
    public boolean ready = false;
    /**
     * Tab opened from an outside link without the resume flag; while it is non-null, back on the
     * minimize setting minimizes at once instead of asking for a second press.
     */
    public Tab currentTab = null;
    /**
     * Time of the last back press that showed a "press again" toast; 0 means none. Touches, menu
     * preparation and resume reset it, so the second press must follow without other interaction.
     */
    public long lastBackPressTime = 0L;
    /**
     * Runnables run on every pause once ready; the copy-on-write list lets a task register another
     * while the list is being iterated.
     */
    public final CopyOnWriteArrayList pauseTasks = new CopyOnWriteArrayList<>();
    /**
     * Result handlers indexed by request code; onActivityResult trims trailing nulls so the next
     * code reuses the lowest free tail slot.
     */
    public final ArrayList activityResultCallbacks = new ArrayList<>();
    public final TaskQueue uiQueue = new TaskQueue(7);
    public final OverlayPanel backPressHandler = new OverlayPanel(this);
    public boolean loadedFlag = false;

    /**
     * The found-version flag is cleared first, so the dialog appears at most once per detected
     * update, even when it is then skipped. It is skipped when the stored version code is not
     * above the running one or the build carries the listed package suffix. The positive button's
     * label depends on the build type.
     */
    public static void showUpdateNotice() {
        AppPreferences appPreferences = PreferenceHolder.preferences;
        if (!appPreferences.smartUpdateFoundNewVersion.getValue()) {
            return;
        }
        appPreferences.smartUpdateFoundNewVersion.setValue(false);
        if (appPreferences.smartUpdateVersionCode.getValue() <= AppUtils.getVersionCode() || "_ausp".equals(AppUtils.getPackageSuffix())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.app.currentActivity());
        builder.setTitle(R.string.update);
        builder.setMessage(R.string.update_message);
        builder.setPositiveButton(AppUtils.isNgpBuild() ? R.string.update_button : R.string.open_store, new RateAppClickListener());
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Reads the input method window height through reflection; only the first declared method with
     * that name is invoked, and a height above 0 means visible. If no such method exists the
     * result is false, and any exception from invoke reaches the caller.
     */
    public static boolean isKeyboardVisible(MainActivity mainActivity) throws IllegalAccessException, InvocationTargetException {
        InputMethodManager inputMethodManager = (InputMethodManager) AppUtils.context.getSystemService("input_method");
        boolean visible = false;
        // The visible height is only reachable through a hidden method.
        for (Method method : inputMethodManager.getClass().getDeclaredMethods()) {
            if (TextUtils.equals(method.getName(), "getInputMethodWindowVisibleHeight")) {
                if (((Integer) method.invoke(inputMethodManager)).intValue() > 0) {
                    visible = true;
                }
                return visible;
            }
        }
        return false;
    }

    /**
     * Deletes cache files accepted by TempFileFilter whose age passes CommonUtils.isFileOlderThan
     * with argument 1; the first exception stops the sweep silently.
     */
    public static void clearOldCacheFiles(MainActivity mainActivity) {
        File cacheDir = AppUtils.context.getCacheDir();
        if (cacheDir.exists()) {
            try {
                File[] listFiles = cacheDir.listFiles(new TempFileFilter());
                if (listFiles != null) {
                    for (File f : listFiles) {
                        if (CommonUtils.isFileOlderThan(f, 1)) {
                            f.delete();
                        }
                    }
                }
            } catch (Exception unused) {
                return;
            }
        }
    }

    /**
     * True only when the navigator's main activity is also its current foreground activity and has
     * finished setupMainUi.
     */
    public static boolean isCurrentActiveActivity() {
        AppNavigator navigator = BaseActivity.app;
        MainActivity mainActivity = navigator.activity;
        return mainActivity != null && mainActivity == navigator.currentActivity() && mainActivity.ready;
    }

    /**
     * Builds the browser UI. This runs once the start-up dialogs are done, and then sets ready so
     * the other handlers start working.
     */
    public final void setupMainUi() {
        boolean isLandscape = AppUtils.isLandscape();
        AppPreferences appPreferences = PreferenceHolder.preferences;
        // Auto-fullscreen comes from the preference for the current orientation; configuration
        // changes later recompute it the same way.
        this.fullscreen = (isLandscape ? appPreferences.uiAutoFullscreenOnLandscape : appPreferences.uiAutoFullscreenOnPortrait).getValue();
        setContentView(R.layout.activity_main);
        FrameLayout contentView = getContentView();
        this.browserLayout = new BrowserChromeController(contentView);
        if (CommonUtils.isKitKatOrLater()) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, contentView));
        }
        // onAttachedToWindow may already have run before browserLayout existed, so the chrome is
        // updated here once it does.
        if (this.attached) {
            updateFullscreen();
        }
        ActivityRegistry resultTask = pendingResultTask;
        String nextUrl;
        boolean resumeFlag;
        // The pending link is taken and cleared here, so onResume will not open it a second time.
        if (resultTask != null) {
            nextUrl = (String) resultTask.get();
            resumeFlag = pendingResumeFlag;
            pendingResultTask = null;
            pendingResumeFlag = false;
        } else {
            nextUrl = null;
            resumeFlag = false;
        }
        ActivityHolder activityHolder = new ActivityHolder(this);
        boolean restore = this.restoreTabs;
        TabManager instance = TabManager.instance;
        AppNavigator tabNavigator = TabManager.uiThread;
        // Only one TabManager is built per process; a second attempt is reported by throwIfDebug
        // and otherwise skipped, leaving the existing tabs in place.
        if (instance != null) {
            AppNavigator.throwIfDebug("TabManager has already been initialized");
        } else {
            TabManager manager = new TabManager();
            TabManager.instance = manager;
            JsonObject savedState;
            if (restore) {
                // Session state loaded in the background by the task submitted in onCreate.
                savedState = (JsonObject) TabManager.settingsSink.get();
            } else {
                savedState = null;
            }
            manager.persistence = activityHolder;
            File file = new File(AppUtils.context.getFilesDir(), "tab-state");
            manager.storageDir = file;
            file.mkdirs();
            manager.tabStore = new HistoryStore(new File(AppUtils.context.getFilesDir(), "tab-closehistory"));
            manager.popupContent = new ImageView(AppUtils.context);
            try {
                if (!CommonUtils.isKitKatOrLater()) {
                    String path = AppUtils.context.getDir("webicondatabase", 0).getPath();
                    if (!CommonUtils.isKitKatOrLater()) {
                        WebIconDatabase.getInstance().open(path);
                    }
                }
            } catch (Exception unused) {
            }
            // Without location permission the stored geolocation origins are inspected.
            boolean skipOriginCheck;
            try {
                // A value of 0 from checkSelfPermission is PERMISSION_GRANTED; if the check
                // throws, the origin inspection is skipped as if granted.
                skipOriginCheck = ContextCompat.checkSelfPermission(tabNavigator.currentActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0;
            } catch (Exception unused) {
                skipOriginCheck = true;
            }
            if (!skipOriginCheck) {
                GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
                if (geolocationPermissions != null) {
                    geolocationPermissions.getOrigins(new ValueReceiver(manager, 1, geolocationPermissions));
                }
            }
            try {
                CookieManager.getInstance().setAcceptCookie(PreferenceHolder.preferences.privacyAcceptCookies.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.groups = new ArrayList<>(6);
            JsonArray groupStates = AnimUtils.getArray(savedState, "GROUPS");
            CacheCleaner cacheCleaner = new CacheCleaner(manager);
            // Exactly six groups are created, each given the matching entry of the saved GROUPS
            // array by index.
            for (int i = 0; i < 6; i++) {
                manager.groups.add(new TabGroup(cacheCleaner, i, AnimUtils.getObject(groupStates, i)));
            }
            try {
                // An index outside 0..5 throws from get, and the catch falls back to group 0; for
                // example, a saved index of 7 selects the first group.
                manager.currentGroup = manager.groups.get(AnimUtils.getInt(savedState, "ACTIVE_GROUP_INDEX", 0));
            } catch (Exception unused) {
                manager.currentGroup = manager.groups.get(0);
            }
            // The outside link is opened with the intent-open preference as target before the
            // active group's tab is selected.
            if (nextUrl != null) {
                TabManager.instance.openUrlInTarget(nextUrl, PreferenceHolder.preferences.intentOpenedInTab).activate();
            }
            TabGroup tabGroup = manager.currentGroup;
            if (tabGroup != null) {
                tabGroup.selectActiveTab();
            }
            TabManager.refreshCurrentGroup(manager);
            ForegroundObserver foregroundObserver = new ForegroundObserver(manager);
            tabNavigator.listeners.add(foregroundObserver);
            MainActivity navigatorActivity = tabNavigator.activity;
            SessionRestoreTask pauseTask = new SessionRestoreTask(manager, 1);
            // The pause task runs from onPause on every later pause; the backup task runs once now
            // and again from onResume whenever a preference backup was restored.
            navigatorActivity.pauseTasks.add(pauseTask);
            PreferencesBackup preferencesBackup = BackupHolder.backup;
            SessionRestoreTask backupTask = new SessionRestoreTask(manager, 2);
            preferencesBackup.listeners.add(backupTask);
            backupTask.run();
            // Clearing the sink lets a later onCreate submit a fresh session load without the
            // "pre-initialized" report.
            TabManager.settingsSink = null;
        }
        // Only a link handed over without the resume flag is remembered, which onBackPressed uses
        // to minimize instead of prompting.
        if (nextUrl != null && !resumeFlag) {
            this.currentTab = TabManager.instance.getCurrentTab();
        }
        int version = this.savedVersion;
        // savedVersion 0 means no version was stored before. Three start tabs are opened and
        // activated in this order; the loads are posted, so only the first may reuse the blank tab.
        if (version == 0) {
            TabManager.instance.openUrlInCurrentOrNew(CommonUtils.buildRelocateUrl("009413")).activate();
            TabManager.instance.openUrlInNewTab(AppUtils.context.getString(R.string.usual_site_start_url)).activate();
            TabManager.instance.openUrlInNewTab(CommonUtils.buildRelocateUrl("009405")).activate();
        } else if (version != AppUtils.getVersionCode()) {
            AnimUtils.postDelayed(new MainActivityAction(this, 3), 200L);
        } else {
            showUpdateNotice();
        }
        // Text handed over from outside before the UI existed opens the pickup search with
        // minimize-on-back set.
        String str = pendingPickupText;
        if (str != null) {
            openPickupSearch(str, true);
            pendingPickupText = null;
        }
        // Ready is set after these posts, but they run later on the main thread, by which point
        // ready is already true.
        BaseActivity.app.postDelayed(new MainActivityAction(this, 4), 500L);
        this.ready = true;
        ConfigState configState = ConfigHolder.CONFIG;
        configState.panelListener = this.backPressHandler;
        AnimUtils.post(new androidx.activity.PayloadRunnable(18, configState));
    }

    /**
     * && binds tighter than ||, so the report shows when the start-up task returns true (unless
     * ignorePending) or when a crash report file exists. The executor action runs either way.
     * Without a report the flow continues to showWelcomeOrStart; with one, a non-cancelable dialog
     * is shown and its button's listener decides what follows.
     */
    public final void checkCrashReport(boolean ignorePending) {
        boolean showReport = !ignorePending && ((Boolean) this.pendingStartupTask.get()).booleanValue()
                || new File(AppUtils.context.getFilesDir(), "crashreport.json").exists();
        CommonExecutorHolder.EXECUTOR.execute(new MainActivityAction(this, 2));
        if (!showReport) {
            showWelcomeOrStart();
            return;
        }
        View view = BaseActivity.app.inflateView(R.layout.crash_report_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.crash_report_title);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new PrivacyConfirmListener(this, view, 0));
        builder.show();
    }

    /**
     * Places the menu below the tab bar, or at the top in fullscreen, with a right margin of half
     * the tab bar width plus the menu button width minus 16 dp. For example, 1080 px width, a 144
     * px button and 16 dp = 48 px give 540 + 144 - 48 = 636 px.
     */
    public final void positionMenuLayout(LinearLayout linearLayout) {
        TabView tabView = this.browserLayout.tabBar;
        boolean fullscreenActive = TabView.app.activity.isFullscreenActive();
        ViewGroup.MarginLayoutParams params = AnimUtils.layoutParams(53);
        int width = tabView.container.getWidth();
        View menuButton = tabView.menuButton;
        int menuWidth = menuButton == null ? 0 : menuButton.getWidth();
        int rightMargin = width / 2 + menuWidth - AppUtils.dpToPx(16);
        params.setMargins(0, fullscreenActive ? 0 : tabView.root.getHeight(), rightMargin, 0);
        linearLayout.setLayoutParams(params);
    }

    /**
     * Takes a link (VIEW) or a text (SEND) handed over from outside; setupMainUi, or onResume once
     * ready, opens it. The link's tab counts as handed over (no resume flag), so back minimizes.
     */
    public static void receiveIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
            pendingResultTask = new ActivityRegistry((Object) intent.getDataString());
            pendingResumeFlag = false;
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            pendingPickupText = intent.getStringExtra(Intent.EXTRA_TEXT);
            pendingMinimizeWhenBack = true;
        }
    }

    /**
     * The request code is the list size before adding, so it equals the handler's index; with two
     * handlers registered the new one gets code 2.
     */
    public final void startActivityForResultWithCallback(Intent intent, ActivityResultLauncher resultHandler) {
        ArrayList arrayList = this.activityResultCallbacks;
        int size = arrayList.size();
        arrayList.add(resultHandler);
        startActivityForResult(intent, size);
    }

    /**
     * On Android 10 and later the clipboard flag is passed along as an extra.
     */
    public final void openWebSearch(String query) {
        Intent intent = new Intent(this, WebSearchActivity.class);
        intent.putExtra("text", query);
        if (CommonUtils.isAndroid10OrLater()) {
            intent.putExtra("has_clipboard_text", AppUtils.hasTextOnClipboard());
        }
        startActivity(intent);
    }

    public final void openPickupSearch(String str, boolean minimizeWhenBack) {
        Intent intent = new Intent(this, WebSearchActivity.class);
        intent.putExtra("pickup_text", str);
        intent.putExtra("minimize_when_back", minimizeWhenBack);
        startActivity(intent);
    }

    /**
     * Reapplies every part of the fullscreen state: system UI flags, the window fullscreen flag,
     * the chrome layout and each tab page. Call it after changing fullscreen, forceFullscreen or
     * the custom view.
     */
    public final void updateFullscreen() {
        if (CommonUtils.isKitKatOrLater()) {
            applySystemUiFlags();
        }
        // Flag 1024 is FLAG_FULLSCREEN; it is set only when fullscreen is active and the status
        // bar preference asks to hide it.
        if (PreferenceHolder.preferences.showStatusBarInFullscreen.getValue() || !isFullscreenActive()) {
            getWindow().clearFlags(1024);
        } else {
            getWindow().addFlags(1024);
        }
        BrowserChromeController browserChromeController = this.browserLayout;
        if (browserChromeController != null) {
            boolean fullscreenNow = this.fullscreen;
            LoadingIndicator loader = browserChromeController.loader;
            // Unless the loader is in state 3, its track overlay is removed and re-added with the
            // loader height to match the new layout.
            if (loader.state != 3) {
                View track = loader.track;
                IndicatorController indicatorController = loader.owner;
                indicatorController.removeOverlay(track);
                indicatorController.addOverlay(track, loader.height);
            }
            browserChromeController.tabBar.attachToLayout();
            browserChromeController.panel.setVisible(fullscreenNow);
            browserChromeController.updateVisibility();
        }
        // Before ready the TabManager may not exist yet, so tab pages are only updated afterwards;
        // every tab in every group gets the current fullscreen value.
        if (this.ready) {
            TabManager tabManager = TabManager.instance;
            boolean fullscreenNow = this.fullscreen;
            ArrayList groups = tabManager.groups;
            if (groups != null) {
                for (TabGroup tabGroup : (ArrayList<TabGroup>) groups) {
                    Iterator it = tabGroup.tabs.iterator();
                    while (it.hasNext()) {
                        WebViewHolder webViewHolder = ((Tab) it.next()).controller;
                        if (webViewHolder != null) {
                            TabPage tabPage = webViewHolder.holder;
                            if (tabPage != null) {
                                tabPage.setTranslationEnabled(fullscreenNow);
                            }
                        }
                    }
                }
            }
        }
        // While a custom view is shown, the current tab's holder gets a delayed task one second
        // later.
        if (this.customView != null) {
            Tab tab = TabManager.instance.getCurrentTab();
            if (tab != null) {
                WebViewHolder webViewHolder = tab.controller;
                if (webViewHolder != null) {
                    AnimUtils.postDelayed(new TabRunnable(3, webViewHolder), 1000L);
                }
            }
        }
    }

    public final void clearBackHandler() {
        this.backHandler = null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Any touch clears the pending "press back again" state; on Android 10 and later only
        // ACTION_UP (1) does.
        if ((!CommonUtils.isAndroid10OrLater() || motionEvent.getAction() == 1) && this.lastBackPressTime > 0) {
            this.lastBackPressTime = 0L;
        }
        // Exceptions thrown while dispatching are printed and the event reported as not handled,
        // so the activity does not crash.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /**
     * The display cutout's top inset is read once here, on Android 9 and later, and is used by
     * applySystemUiFlags; if it cannot be read it is 0.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        if (CommonUtils.isPieOrLater()) {
            try {
                this.safeInsetTop = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
            } catch (Exception e) {
                this.safeInsetTop = 0;
                e.printStackTrace();
            }
        }
        updateFullscreen();
    }

    /**
     * Handles back in priority order: first a paused app, then not ready or a press within 250 ms
     * of navigator.lastTime, then a registered BackHandler, the custom view, the overlay panel and
     * page history. Each earlier step that applies ends the handling. Only then does the
     * configured back-key action run.
     */
    @Override
    public final void onBackPressed() {
        AppNavigator navigator = BaseActivity.app;
        if (navigator.paused) {
            moveTaskToBack(true);
            return;
        }
        if (!this.ready) {
            return;
        }
        if (System.currentTimeMillis() - navigator.lastTime < 250L) {
            return;
        }
        BackHandler handler = this.backHandler;
        if (handler != null) {
            handler.cancel();
            this.backHandler = null;
            return;
        }
        if (this.customViewCallback != null) {
            hideCustomView();
            return;
        }
        if (this.backPressHandler.hideOverlay()) {
            return;
        }
        Tab tab = TabManager.instance.getCurrentTab();
        if (tab == null) {
            return;
        }
        if (tab.canGoBack()) {
            tab.goBack();
            return;
        }
        // Back-key behavior chosen in the settings.
        BackActions backAction = BackActions.CLOSE_TAB;
        // CLOSE_TAB is kept when the preference is missing or does not parse.
        try {
            backAction = BackActions.valueOf(PreferenceHolder.preferences.backKeyBehavior.getValue());
        } catch (Exception unused) {
        }
        // Ordinal 0 exits, asking first if askWhenExiting is on; ordinal 1 minimizes; ordinal 2
        // closes the tab; any other ordinal does nothing.
        int actionIndex = backAction.ordinal();
        if (actionIndex != 0) {
            if (actionIndex == 1) {
                // Minimizes immediately for a tab handed over from outside or on a second press
                // within 30 s; otherwise only the toast and the timestamp are recorded.
                if (this.currentTab != null || wasBackPressedRecently()) {
                    moveTaskToBack(true);
                    return;
                }
                AppUtils.showToast(R.string.press_back_to_minimize, false);
                this.lastBackPressTime = System.currentTimeMillis();
                return;
            }
            if (actionIndex != 2) {
                return;
            }
            LinkedList tabs = TabManager.instance.currentGroup.tabs;
            // The tab is closed unless it is the group's only tab and blank, so closing never
            // empties the group on this path.
            if (tabs.size() != 1 || !((Tab) tabs.get(0)).isBlank()) {
                tab.requestClose();
            }
            // The group is re-read after the close; exit is only considered once a single blank
            // tab remains, for example after closing the last real page.
            LinkedList remainingTabs = TabManager.instance.currentGroup.tabs;
            if (remainingTabs.size() != 1 || !((Tab) remainingTabs.get(0)).isBlank()) {
                return;
            }
            if (PreferenceHolder.preferences.askWhenExiting.getValue() && !wasBackPressedRecently()) {
                AppUtils.showToast(R.string.press_back_to_exit, false);
                this.lastBackPressTime = System.currentTimeMillis();
                return;
            }
        } else if (PreferenceHolder.preferences.askWhenExiting.getValue() && !wasBackPressedRecently()) {
            AppUtils.showToast(R.string.press_back_to_exit, false);
            this.lastBackPressTime = System.currentTimeMillis();
            return;
        }
        MainActivity2.EXIT_APP.execute();
    }

    /**
     * Recomputes fullscreen for landscape (2) or portrait (1) from forceFullscreen or the
     * orientation preference, hides the keyboard and overlay, and refocuses the current web view.
     * Other orientation values leave fullscreen unchanged.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (BaseActivity.app.paused) {
            return;
        }
        boolean largeScreen = AppUtils.isLargeScreen();
        boolean screenChanged;
        // A switch between large and normal screen classes is remembered, so the toolbar is
        // rebuilt only on such a change.
        if (this.wasTablet != largeScreen) {
            this.wasTablet = largeScreen;
            screenChanged = true;
        } else {
            screenChanged = false;
        }
        if (this.ready) {
            int orientation = configuration.orientation;
            if (orientation == 2) {
                this.fullscreen = this.forceFullscreen || PreferenceHolder.preferences.uiAutoFullscreenOnLandscape.getValue();
                AppUtils.hideKeyboard(getCurrentFocus());
                BrowserChromeController browserChromeController = this.browserLayout;
                this.backPressHandler.hideOverlay();
                browserChromeController.contents.thumbGesture.clear();
                Tab current = TabManager.instance.getCurrentTab();
                TabPage tabPage = current == null ? null : current.controller.holder;
                if (tabPage != null) {
                    tabPage.webView.requestFocus();
                }
            } else if (orientation == 1) {
                this.fullscreen = this.forceFullscreen || PreferenceHolder.preferences.uiAutoFullscreenOnPortrait.getValue();
                AppUtils.hideKeyboard(getCurrentFocus());
                BrowserChromeController browserChromeController2 = this.browserLayout;
                this.backPressHandler.hideOverlay();
                browserChromeController2.contents.thumbGesture.clear();
                Tab current2 = TabManager.instance.getCurrentTab();
                TabPage tabPage2 = current2 == null ? null : current2.controller.holder;
                if (tabPage2 != null) {
                    tabPage2.webView.requestFocus();
                }
            }
            MainActivityAction mainActivityAction = new MainActivityAction(this, 7);
            // On Android 9 and later the action is posted so it runs after the new configuration
            // is laid out; earlier versions run it immediately.
            if (CommonUtils.isPieOrLater()) {
                AnimUtils.post(mainActivityAction);
            } else {
                mainActivityAction.run();
            }
            if (screenChanged) {
                BrowserChromeController browserChromeController3 = this.browserLayout;
                // Custom buttons are reloaded before refreshLayout, and both fixed toolbar buttons
                // are reset to the dimension width for the new screen class.
                CustomButtonHolder.store.loadButtons();
                browserChromeController3.refreshLayout(false);
                LinearLayout toolbarView = browserChromeController3.toolbar;
                int firstWidth = AppUtils.getDimensionPixelSize(R.dimen.toolbar_button_width);
                View firstView = toolbarView.findViewById(R.id.toolbar_button_first);
                ViewGroup.LayoutParams firstParams = firstView.getLayoutParams();
                firstParams.width = firstWidth;
                firstView.setLayoutParams(firstParams);
                int secondWidth = AppUtils.getDimensionPixelSize(R.dimen.toolbar_button_width);
                View secondView = toolbarView.findViewById(R.id.toolbar_button_second);
                ViewGroup.LayoutParams secondParams = secondView.getLayoutParams();
                secondParams.width = secondWidth;
                secondView.setLayoutParams(secondParams);
            }
        }
    }

    /**
     * The crash handler is installed before super.onCreate so failures during creation are
     * reported too.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        super.onCreate(bundle);
        AppNavigator navigator = BaseActivity.app;
        // The intent is stored before the paused check, so a link survives even when this instance
        // finishes immediately.
        receiveIntent(getIntent());
        if (navigator.paused) {
            finish();
            return;
        }
        this.wasTablet = AppUtils.isLargeScreen();
        View view = new View(this);
        // Opaque black (0xFF000000) placeholder content until setupMainUi sets the real layout.
        view.setBackgroundColor(-16777216);
        setContentView(view);
        this.pendingStartupTask = this.uiQueue.submit(new ListCopyTask(1, this));
        if (TabManager.settingsSink != null) {
            AppNavigator.throwIfDebug("TabManager has already been pre-initialized");
        } else {
            // The session load starts now, on the executor, so setupMainUi can pick up its result;
            // a second submission is only reported.
            TabManager.settingsSink = CommonExecutorHolder.EXECUTOR.submitTask(new SessionSupplier());
        }
        // Touches the holder so its instance is created now.
        UrlRuleDatabase ruleDatabase = RuleStoreHolder.ruleStore;
        if (!CommonUtils.isLollipopOrLater()) {
            CookieSyncManager.createInstance(this);
        }
        AppUtils.getSleipnirUserAgent();
        BooleanCallback booleanCallback = new ForegroundStateCallback(this);
        navigator.listeners.add(booleanCallback);
        this.startupListener = booleanCallback;
        AnimUtils.postDelayed(new MainActivityAction(this, 6), 10000L);
    }

    /**
     * When the app is not paused, destroying this activity kills the whole process, so no tab
     * state outlives the activity. Only a UI-mode change (0x200 is CONFIG_UI_MODE) on Android 10
     * and later clears the foreground flag first.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (CommonUtils.isAndroid10OrLater() && (getChangingConfigurations() & 0x200) != 0) {
            // A stop or a recreation is no crash: the flag ListCopyTask checks is cleared.
            PreferenceHolder.preferences.appWasForeground.remove();
        }
        if (!BaseActivity.app.paused) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AppNavigator navigator = BaseActivity.app;
        switch (itemId) {
            case R.id.menu_bookmarks:
                BookmarkHistoryActivity.launch();
                return true;
            case R.id.menu_clean_up_all:
                CommonExecutorHolder.EXECUTOR.execute(new app.util2.DeferredAction(3, this, true));
                return true;
            case R.id.menu_downloads: {
                Intent intent = new Intent("android.intent.action.VIEW_DOWNLOADS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
            case R.id.menu_exit:
                MainActivity2.EXIT_APP.execute();
                return true;
            case R.id.menu_extensions:
                SettingsActivity.openSettingsPane(SettingsCategory.SLEX_MANAGE, null);
                return true;
            case R.id.menu_forward:
                // Assumes a current tab exists; the menu is only prepared once ready.
                TabManager.instance.getCurrentTab().goForward();
                return true;
            // Toggles both fields together, so the user's choice survives later orientation
            // changes until toggled off.
            case R.id.menu_fullscreen: {
                boolean enabled = !this.fullscreen;
                this.fullscreen = enabled;
                this.forceFullscreen = enabled;
                updateFullscreen();
                return true;
            }
            case R.id.menu_groups:
                navigator.openActivity(GroupActivity.class);
                return true;
            case R.id.menu_home:
                TabManager.instance.getCurrentTab().loadUrl(PreferenceHolder.preferences.tabHomeUrl.getValue(), null);
                return true;
            case R.id.menu_settings:
                navigator.openActivity(SettingsActivity.class);
                return true;
            // Both clean-up entries run on the executor; the boolean distinguishes clean-up from
            // clean-up-all.
            case R.id.menu_clean_up:
                CommonExecutorHolder.EXECUTOR.execute(new app.util2.DeferredAction(3, this, false));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        TabView tabView = this.browserLayout.tabBar;
        AnimUtils.postDelayed(new DeferredAction(tabView, 6), 10L);
    }

    /**
     * Cookies are flushed on every pause, before the paused check, so they are written even while
     * the app is being torn down.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (CommonUtils.isLollipopOrLater()) {
            try {
                CookieManager.getInstance().flush();
            } catch (Exception unused) {
            }
        }
        AppNavigator navigator = BaseActivity.app;
        if (navigator.paused) {
            return;
        }
        if (!CommonUtils.isLollipopOrLater()) {
            try {
                CookieSyncManager.getInstance().stopSync();
            } catch (Exception unused2) {
            }
        }
        if (!this.ready) {
            return;
        }
        // Pause tasks include the session save registered by setupMainUi.
        if (!navigator.paused) {
            Iterator it = this.pauseTasks.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
        }
        // A custom view is closed on pause, so it never survives into the background.
        if (this.customViewCallback != null) {
            hideCustomView();
        }
        TabView tabView = this.browserLayout.tabBar;
        // Pending tab bar refreshes are cancelled and the bar marked visible, so it is shown again
        // on return.
        AnimUtils.removeCallbacks(tabView.refreshListener);
        tabView.visible = true;
    }

    /**
     * Returning false suppresses the menu when paused, before the UI exists, or while a custom
     * view is shown; preparing also hides the overlay and clears the back-press prompt.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (BaseActivity.app.paused) {
            return false;
        }
        if (!this.ready) {
            return false;
        }
        if (this.lastBackPressTime > 0) {
            this.lastBackPressTime = 0L;
        }
        this.backPressHandler.hideOverlay();
        if (this.customViewCallback != null) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (BaseActivity.app.paused) {
            return;
        }
        // On Android 10 and later the dark theme setting is remembered on the first resume; a
        // different value on a later resume posts a dispatcher action with the new setting.
        if (CommonUtils.isAndroid10OrLater()) {
            DarkThemeSetting darkThemeSetting = AppPreferences.getDarkThemeSetting();
            DarkThemeSetting previousSetting = this.connectionState;
            if (previousSetting == null) {
                this.connectionState = darkThemeSetting;
            } else if (previousSetting != darkThemeSetting) {
                AnimUtils.post(new RunnableDispatcher(this, 26, darkThemeSetting));
            }
        }
        if (this.attached && CommonUtils.isKitKatOrLater()) {
            applySystemUiFlags();
        }
        this.uiQueue.post(new androidx.emoji2.text.BackgroundRunnable(3));
        if (!CommonUtils.isLollipopOrLater()) {
            CookieSyncManager.getInstance().startSync();
        }
        // Before ready, the one-time start-up runs on the first resume only; later resumes just
        // return until setupMainUi finishes.
        if (!this.ready) {
            if (!this.initialized) {
                this.initialized = true;
                AppPreferences appPreferences = PreferenceHolder.preferences;
                // The old value is kept in savedVersion before the current version is stored;
                // setupMainUi compares against it.
                this.savedVersion = appPreferences.lastVersionCode.getValue();
                appPreferences.lastVersionCode.setValue(AppUtils.getVersionCode());
                int version = this.savedVersion;
                // Runs for upgrades from versions below 3010063 and copies the legacy
                // TAB_RESTORATION string into the boolean preference, true only for TAB_RESTORE.
                if (version > 0 && version < 3010063) {
                    String string = appPreferences.prefs.getString("TAB_RESTORATION", null);
                    if (string != null) {
                        boolean equals = "TAB_RESTORE".equals(string);
                        appPreferences.tabRestore.setValue(equals);
                    }
                }
                IntPref eulaAcceptedVersion = appPreferences.eulaAcceptedVersion;
                // With terms accepted at version 3060180 or later, start-up goes straight to
                // checkCrashReport.
                if (eulaAcceptedVersion.getValue() >= 3060180) {
                    checkCrashReport(false);
                } else {
                    int value = eulaAcceptedVersion.getValue();
                    // Update mode applies when an older accepted version is stored or the legacy
                    // accepted flag is set. For example, a stored 3000000 gives update mode, while
                    // 0 with no flag gives a fresh install, and then showTerms is true.
                    boolean updateMode = value > 0 && 3060180 > value || appPreferences.eulaAccepted.getValue();
                    this.showTerms = !updateMode;
                    MainActivityAction mainActivityAction = new MainActivityAction(this, 0);
                    MainActivityAction mainActivityAction2 = new MainActivityAction(this, 1);
                    Intent intent = new Intent(AppUtils.context, EulaStartActivity.class);
                    intent.putExtra("IS_UPDATE_MODE", updateMode);
                    startActivityForResultWithCallback(intent, new ActivityResultCallback(mainActivityAction, mainActivityAction2));
                    // Fresh installs get landscape auto-fullscreen enabled only on screens that
                    // are not large.
                    if (this.showTerms) {
                        boolean autoFullscreen = !AppUtils.isLargeScreen();
                        appPreferences.uiAutoFullscreenOnLandscape.setValue(autoFullscreen);
                    }
                }
            }
            return;
        }
        PreferencesBackup preferencesBackup = BackupHolder.backup;
        // After a preference backup restore, the registered listeners run once, including the tab
        // manager's backup task, and the flag is reset.
        if (preferencesBackup.restored) {
            preferencesBackup.restored = false;
            Iterator it = preferencesBackup.listeners.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
        }
        ActivityRegistry resultTask = pendingResultTask;
        // A link arriving while the UI exists is opened asynchronously through then, with its
        // resume flag passed on.
        if (resultTask != null) {
            boolean resumeFlag = pendingResumeFlag;
            resultTask.then(new TabLoadCallback(this, resumeFlag));
            pendingResultTask = null;
            pendingResumeFlag = false;
        }
        showUpdateNotice();
        if (this.lastBackPressTime > 0) {
            this.lastBackPressTime = 0L;
        }
        this.browserLayout.resetAutoHide();
        ConfigState configState = ConfigHolder.CONFIG;
        configState.panelListener = this.backPressHandler;
        AnimUtils.post(new androidx.activity.PayloadRunnable(18, configState));
        String str = pendingPickupText;
        if (str != null) {
            // Outside text is handed over with pendingMinimizeWhenBack set (see receiveIntent).
            openPickupSearch(str, pendingMinimizeWhenBack);
            pendingPickupText = null;
            pendingMinimizeWhenBack = false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // && binds tighter than ||: the flag is cleared when stopping in multi-window mode on API
        // 24 and later, or on Lollipop and later while this is still the navigator's current
        // activity.
        if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode() || CommonUtils.isLollipopOrLater() && BaseActivity.app.currentActivity() == this) {
            // A stop or a recreation is no crash: the flag ListCopyTask checks is cleared.
            PreferenceHolder.preferences.appWasForeground.remove();
        }
    }

    /**
     * Builds system UI visibility from the fullscreen state and preferences. For example,
     * fullscreen with the status bar hidden and the navigation bar shown adds 4 (fullscreen) and
     * 0x1000 (immersive sticky). Leaving fullscreen ANDs with -4103, which is ~0x1006 and clears
     * 2, 4 and 0x1000 together.
     */
    public final void applySystemUiFlags() {
        if (!CommonUtils.isKitKatOrLater()) {
            return;
        }
        AppPreferences appPreferences = PreferenceHolder.preferences;
        boolean showStatusBar = appPreferences.showStatusBarInFullscreen.getValue();
        boolean showNavigationBar = appPreferences.showNavigationBarInFullscreen.getValue();
        boolean isFullscreenActive = isFullscreenActive();
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (isFullscreenActive) {
            if (!showStatusBar) {
                systemUiVisibility |= 4;
            }
            if (!showNavigationBar) {
                systemUiVisibility |= 2;
            }
            if (!showStatusBar || !showNavigationBar) {
                systemUiVisibility |= 0x1000;
            }
        } else {
            systemUiVisibility &= -4103;
        }
        if (CommonUtils.isPieOrLater()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (isFullscreenActive) {
                int cutoutMode;
                // Only portrait fullscreen without a custom view uses cutout mode 1; with a
                // nonzero top inset this also sets FLAG_TRANSLUCENT_STATUS (67108864).
                if (!AppUtils.isLandscape() && this.customViewCallback == null) {
                    cutoutMode = 1;
                } else {
                    cutoutMode = 0;
                }
                WindowCompat.setCutoutMode(attributes, cutoutMode);
                getWindow().setAttributes(attributes);
                if (cutoutMode == 1 && this.safeInsetTop > 0) {
                    getWindow().addFlags(67108864);
                } else {
                    getWindow().clearFlags(67108864);
                }
            } else {
                // Outside fullscreen both the translucent status (67108864) and translucent
                // navigation (134217728) flags are cleared.
                WindowCompat.enableCutout(attributes);
                getWindow().setAttributes(attributes);
                getWindow().clearFlags(67108864);
                getWindow().clearFlags(134217728);
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * A custom view counts as fullscreen even when the user's fullscreen is off.
     */
    public final boolean isFullscreenActive() {
        return this.fullscreen || this.customViewCallback != null;
    }

    /**
     * True within 30 s of the last recorded back press; with a lastBackPressTime of 0 the elapsed
     * time is huge, so the result is false.
     */
    public final boolean wasBackPressedRecently() {
        long elapsed = System.currentTimeMillis() - this.lastBackPressTime;
        return elapsed < 30000L;
    }

    /**
     * Exceptions from the page's callback are ignored so the view is always removed. The fields
     * are cleared before updateFullscreen, so the fullscreen state and keep-screen-on then reflect
     * the user's fullscreen setting alone.
     */
    public final void hideCustomView() {
        if (this.customView == null) {
            return;
        }
        try {
            this.customViewCallback.onCustomViewHidden();
        } catch (Exception unused) {
        }
        getContentView().removeView(this.customView);
        this.customViewCallback = null;
        this.customView = null;
        updateFullscreen();
        ScreenUtil.setKeepScreenOn(this, this.customViewCallback != null);
        ScreenUtil.setOrientation(this, -1);
    }

    /**
     * Fresh installs see the ad block introduction first, whose listeners handle what follows;
     * everyone else goes straight to setupMainUi.
     */
    public final void showStartupDialogOrSetup() {
        if (this.showTerms) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ad_block_intro_title);
            builder.setMessage(R.string.ad_block_intro_message);
            builder.setPositiveButton(android.R.string.ok, new SettingToggleListener(this, 1));
            builder.setNegativeButton(android.R.string.cancel, new SettingToggleListener(this, 0));
            builder.setOnCancelListener(new DialogCancelListener(this, 1));
            builder.show();
            return;
        }
        setupMainUi();
    }

    public final void showWelcomeOrStart() {
        // The welcome dialog appears only once welcomeCounter has reached 2; below that, start-up
        // continues directly.
        if (PreferenceHolder.preferences.welcomeCounter.getValue() < 2) {
            showStartupDialogOrSetup();
            return;
        }
        View view = BaseActivity.app.inflateView(R.layout.welcome_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(R.string.start_button, new PrivacyConfirmListener(this, view, 1));
        builder.setOnCancelListener(new DialogCancelListener(this, 0));
        builder.show();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Releasing the search key (84) opens web search with an empty query once ready, and the
        // event is consumed.
        if (this.ready && keyEvent.getAction() == 1 && keyEvent.getKeyCode() == 84) {
            openWebSearch("");
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ArrayList arrayList = this.activityResultCallbacks;
        // Codes not handed out by startActivityForResultWithCallback are ignored. Each handler
        // runs once and its slot is nulled, and trailing nulls are then removed. For example, [A,
        // B] answering code 1 leaves [A], while answering code 0 leaves [null, B] unchanged in
        // size.
        if (requestCode >= arrayList.size()) {
            return;
        }
        ((ActivityResultLauncher) arrayList.get(requestCode)).launch(intent, resultCode);
        arrayList.set(requestCode, null);
        for (int size = arrayList.size() - 1; size >= 0 && arrayList.get(size) == null; size--) {
            arrayList.remove(size);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        // The two clean-up entries are removed from the menu each time it is created.
        menu.removeItem(R.id.menu_clean_up);
        menu.removeItem(R.id.menu_clean_up_all);
        return true;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        // A long press of back (4) exits the app once ready, unless the repeat count has reached
        // 2; everything else goes to the default handling.
        if (!this.ready || keyEvent.getRepeatCount() >= 2 || keyEvent.getKeyCode() != 4) {
            return super.onKeyLongPress(keyCode, keyEvent);
        }
        MainActivity2.EXIT_APP.execute();
        return true;
    }
}
