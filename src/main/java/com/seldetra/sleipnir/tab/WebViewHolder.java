/*
 * Keeps one browser tab's WebView and the state around it: URL, host, title, theme color, load
 * progress, archive mode and a per-site rule that can set the user agent. createWebView builds and
 * configures a TabPage and adds its container to the browser layout; destroyWebView takes it out,
 * saves its history state and releases it, and needsRestore then reports a tab whose page can be
 * rebuilt later by loadLazily or reloadPage. Navigation state is written to a "state" file and
 * read back through hasSavedState and restoreSavedState, and a finished page can be saved as an
 * offline archive named by the SHA-1 of its URL. Static helpers handle a page being shown, URL and
 * title changes, external-app links, and lazily read script assets that are cached in static
 * fields under the class lock. The nested chrome client moves most WebView callbacks onto posted
 * runnables.
 */
package com.seldetra.sleipnir.tab;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.Manifest;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.FeedbackInfoCallback;
import com.seldetra.sleipnir.settings.FeedbackScriptLoader;
import com.seldetra.sleipnir.settings.FontSizeFragment;

import app.bookmark.DispatchTask;
import dialog.ActivityHolder;
import app.autofill.AutofillRegistry;
import app.autofill.AutofillStore;
import app.bookmarks.CacheHolder;
import app.bridge.BridgeState;
import app.tabui.BrowserChromeController;
import app.ui.TouchBlockingLayout;
import app.ui.compat.ActivityRegistry;
import app.tabui.AnimatedPanel;
import app.tabui.FlagConsumer;
import actionable.DbFileTask;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.DarkThemeSetting;
import app.settings.PreferenceHolder;
import app.ui.LegalStateHolder;
import app.elements.ScriptDatabase;
import app.elements.DatabaseHolder;
import anim.AnimUtils;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;
import app.util2.ResultHandler;
import app.util2.DeferredAction;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * タブ1つ分の WebView とその状態を保持する。
 */
public final class WebViewHolder {
    public static final AppNavigator app = AppNavigator.INSTANCE;

    public static final Pattern[] marketUrlPatterns;
    public static final Pattern schemePattern;

    static {
        marketUrlPatterns = new Pattern[]{
                Pattern.compile("^https?://market.android.com/(details\\?.+)"),
                Pattern.compile("^https?://market.android.com/(search\\?.+)"),
                Pattern.compile("^https?://play.google.com/store/apps/(details\\?.+)"),
                Pattern.compile("^https?://play.google.com/store/(search\\?.+)")
        };
        schemePattern = Pattern.compile("(?i)(?:http|https|file|content|data|about|javascript):.*");
    }

    public final GeolocationBarAnimator overlay;
    public final TabDelegate owner;
    public TabPage holder;
    public String url, domain;

    public String title;

    /**
     * Loaded lazily by hasSavedState and set back to null by restoreSavedState once it has been
     * applied, so the next check reads the state file again.
     */
    public TabState savedState;
    /**
     * Used by onShown and animateThemeColor; 0 is the cleared value used while an archive is
     * shown.
     */
    public int themeColor;

    public boolean officialInterfacesAdded;
    /**
     * Starts at 100 and is reset to 100 by destroyWebView; isLoading treats any value below 100 as
     * a load in progress.
     */
    public int progress = 100;

    /**
     * Site rule whose user agent applyEntry puts on the WebView; createWebView clears it and
     * applies it again to each new WebView.
     */
    public UrlRule entry;

    /**
     * True while the WebView shows the saved offline archive instead of the live page; loadUrl,
     * refresh and reloadPage leave this mode.
     */
    public boolean archived = false;
    public String pendingTitle;

    public TabListener pendingAction;
    public boolean paused = false;

    /**
     * URL of the last page handed to archiving; runAfterPageLoad skips a URL equal to it, and
     * refresh clears it so the page can be archived again.
     */
    public String lastUrl = null;
    public boolean ignoreNextLoad;
    /**
     * Set when archiving was wanted but the page was still loading; onShown then calls
     * runAfterPageLoad again.
     */
    public boolean deferredLoad = false;

    public Runnable pendingRunnable;

    public static String themeColorScript, scalableScript, cachedPageScript;
    public static String videoFastForwardScript, cachedStaticText, blobScript;

    /**
     * Null URL and title become empty strings, so later calls such as url.startsWith and
     * title.equals never see null.
     */
    public WebViewHolder(TabDelegate owner, String url, String title, int color, UrlRule rule) {
        this.owner = owner;
        this.url = (url != null ? url : "");
        this.domain = CommonUtils.extractHost(this.url);
        this.title = (title != null ? title : "");
        this.themeColor = color;

        this.entry = rule;
        // The overlay gets its own TabDelegate built around this holder, unlike owner, which is
        // passed in.
        this.overlay = new GeolocationBarAnimator(new TabDelegate(this));
    }

    public WebViewHolder(TabDelegate owner, String url, String title, int color, WebViewHolder old) {
        // Carries over only the old holder's site rule; nothing else of the old tab is copied.
        this(owner, url, title, color, old == null ? null : old.entry);
    }

    public static synchronized String getScalableScript() {
        // An empty or failed read leaves the cache empty, so the asset is read again on the next
        // call instead of being kept as a failure.
        if (TextUtils.isEmpty(scalableScript)) {
            try {
                scalableScript = AppUtils.readAsset("scalable.js");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scalableScript;
    }

    /**
     * Returns a TabEventSink whose sink tells the caller the outcome: Delegated when another app
     * took the URL, NotDelegated when nothing could handle it, and KnownScheme when the WebView
     * should load it, with owner set to a replacement URL for an intent fallback.
     */
    public static TabEventSink resolveExternalUrl(final String url) {
        final TabEventSink result = new TabEventSink(0);

        // Google Play のURLはマーケットアプリで開く
        if (!AppUtils.isNgpBuild()) {
            // Skipped entirely when AppUtils.isNgpBuild() is true, so store URLs then fall through
            // to the scheme check and load as web pages.
            for (Pattern pattern : marketUrlPatterns) {
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    try {
                        app.currentActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + matcher.group(1))));
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the exact store link, a plain store search is tried; a
                        // second failure is swallowed.
                        try {
                            app.currentActivity().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://search")));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    // Delegated even when both store intents failed, so a store URL is never
                    // loaded in the tab.
                    result.sink = DelegationMode.Delegated;
                    return result;
                }
            }
        }

        // WebViewで扱わないスキーマの場合は外部アプリで開けるか試す
        if (!schemePattern.matcher(url).matches()) {
            Intent intent;
            try {
                // Parses intent: URIs as well as other schemes into an Intent; a malformed URI
                // means nothing can be opened.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                result.sink = DelegationMode.NotDelegated;
                return result;
            }
            // Limiting the intent to browsable activities and clearing any explicit component,
            // also on the selector, lets only apps that declare a browsable filter receive the
            // link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (intent.getSelector() != null) {
                intent.getSelector().addCategory(Intent.CATEGORY_BROWSABLE);
                intent.getSelector().setComponent(null);
            }
            try {
                // startActivityIfNeeded with request code -1 starts the activity without expecting
                // a result and returns false when this app itself would be the best match.
                if (app.activity.startActivityIfNeeded(intent, -1)) {
                    result.sink = DelegationMode.Delegated;
                    return result;
                }
            } catch (Exception ignored) {
            }

            // 外部アプリで開けない場合は指定されたURLをブラウズさせる
            String newUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(newUrl)) {
                result.owner = newUrl;
                result.sink = DelegationMode.KnownScheme;
                return result;
            }

            // パッケージが指定されていればマーケットで検索
            String pkg = intent.getPackage();
            if (pkg != null) {
                Intent searchIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pname:" + pkg));
                searchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    app.activity.startActivity(searchIntent);
                    result.sink = DelegationMode.Delegated;
                    return result;
                } catch (ActivityNotFoundException e) {
                }
            }

            result.sink = DelegationMode.NotDelegated;
            return result;
        }

        // http, https, file, content, data, about and javascript URLs are left to the WebView;
        // owner stays unset here.
        result.sink = DelegationMode.KnownScheme;
        return result;
    }

    /**
     * Writes the current page as a web archive into a new temporary file; TempFileRenameCallback
     * receives the result together with the URL and callback.
     */
    public static void saveArchive(final WebViewHolder holder, final String originalUrl, final Runnable callback) {
        // Both early exits call release2 on the shared LegalStateHolder state before returning, so
        // no archive is started and the hold is given up.
        if (holder.holder == null) {
            LegalStateHolder.state.release2();
            return;
        }
        File dstFile = AppUtils.createTempFile("sa");
        if (dstFile == null) {
            LegalStateHolder.state.release2();
            return;
        }
        TabWebView webView = holder.holder.webView;
        // The false argument means the path names the exact output file rather than a directory.
        webView.saveWebArchive(dstFile.getAbsolutePath(), false, new TempFileRenameCallback(holder, originalUrl, dstFile, callback));
    }

    /**
     * Called when a tab's page becomes visible; it refreshes the tab bar and title, swaps the tab
     * icon or title, retries a deferred archive, starts database lookups for the URL, updates the
     * theme color, runs the zoom and feedback scripts, stores the favicon and pauses the WebView
     * or timers as needed.
     */
    public static void onShown(WebViewHolder holder) {
        // Before Lollipop cookies have to be flushed through CookieSyncManager; later versions
        // skip it.
        if (!CommonUtils.isLollipopOrLater())
            CookieSyncManager.getInstance().sync();

        final Tab tab = (Tab) holder.owner.target;
        ActivityHolder activityHolder = (ActivityHolder) ((TabGroup) tab.manager.target).owner.tabManager.persistence;
        // The tab bar and panels are touched only for the current tab and only while an activity
        // exists.
        if (app.activity != null && tab.isCurrent()) {
            BrowserChromeController browserLayout = activityHolder.activity.browserLayout;
            browserLayout.tabBar.updateState();
            browserLayout.tabBar.loadTab();
            browserLayout.tabBar.setVisible(true);
            browserLayout.bottomBar.setChildrenEnabled(true);
            AnimatedPanel buttons = browserLayout.panel;
            FlagConsumer state = new FlagConsumer(true);
            AnimatedPanel.forEachAction(buttons.fadeViews, state);
            AnimatedPanel.forEachAction(buttons.slideViews, state);
            AnimatedPanel.forEachAction(buttons.pendingViews, state);
            // promptScheduled is set on the first pass and never cleared here, so the delayed
            // dispatch is queued at most once per ActivityHolder, three seconds later, and only
            // while promptCount is above zero.
            if (!activityHolder.promptScheduled) {
                activityHolder.promptScheduled = true;
                if (PreferenceHolder.preferences.promptCount.getValue() > 0) {
                    AnimUtils.postDelayed(new DispatchTask(28, activityHolder), 3000L);
                }
            }
        }

        Tab.refreshTitle(tab);

        String dstUrl = tab.controller.url;
        if (tab.viewHolder != null) {
            tab.viewHolder.setProgressVisible(false);
            boolean forceTitleMode = PreferenceHolder.preferences.titleTypeTab.getValue();
            // 状況に応じてタブアイコンとタブタイトルを取り替える
            if (!forceTitleMode && !TextUtils.isEmpty(dstUrl) && !tab.controller.archived) {
                ImageView icon = tab.viewHolder.tabView.iconView;
                if (icon != null) {
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    icon.setImageBitmap(null);
                }
                // Any earlier TabAction is taken off the queue before the new one replaces it, so
                // at most one delayed run is pending.
                if (tab.pendingAction != null) {
                    AnimUtils.removeCallbacks(tab.pendingAction);
                }
                TabAction action = new TabAction(holder.owner, dstUrl, 3);
                tab.pendingAction = action;
                // The same action runs at once and again 750 ms later.
                action.run();
                AnimUtils.postDelayed(tab.pendingAction, 750L);
            } else if (forceTitleMode && !tab.controller.archived) {
                TabSwitchTask task = new TabSwitchTask(holder.owner, 0);
                tab.pendingTask = task;
                AnimUtils.postDelayed(task, 250L);
            }
        }

        final String origUrl = holder.url;
        // A page whose archiving was put off while it loaded gets another try now that it is
        // shown.
        if (!holder.archived && holder.deferredLoad)
            holder.runAfterPageLoad(null);

        ScriptDatabase db = DatabaseHolder.database;
        // Both lookups run on worker queues keyed by the page URL; ResultHandler also gets the URL
        // captured before the call so its result can be matched to the page it was asked for.
        db.taskQueue.submit(new DbFileTask(db, 10, holder.url)).then(new ResultHandler(holder, 10, origUrl));

        AutofillStore store = AutofillRegistry.autofill;
        store.worker.submit(new DbFileTask(store, 3, holder.url)).then(new TabResultCallback(tab, 1));

        // テーマカラーを変更する。
        if (CommonUtils.isKitKatOrLater()) {
            try {
                if (holder.archived) { // アーカイブ表示中は、主にタブ一覧・タブバーの色の表示用に無色を使う。
                    int color = holder.themeColor;
                    // A non-zero stored theme color is cleared to 0 before animateThemeColor runs;
                    // when it is already 0 both steps are skipped.
                    if (color != 0) {
                        holder.themeColor = 0;
                        holder.animateThemeColor(color);
                    }
                } else {
                    TabPage tabPage = holder.holder;
                    String script;
                    // The theme script is read once and cached under the class lock, like the
                    // other script assets.
                    synchronized (WebViewHolder.class) {
                        if (TextUtils.isEmpty(themeColorScript)) {
                            try {
                                themeColorScript = AppUtils.readAsset("theme_color.js");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        script = themeColorScript;
                    }
                    tabPage.evaluateJavascript(new ScriptResultHandler(3, holder), script);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // -1 is the ARGB value 0xFFFFFFFF, opaque white.
                holder.animateThemeColor(-1); // テーマカラーをデフォルトの白に設定する。
            }
        }

        // 強制ズームオプションに応じて、ページズーム範囲の拡張スクリプトを適用
        if (CommonUtils.isKitKatOrLater() && PreferenceHolder.preferences.forfceEnableZoom.getValue()) {
            try {
                holder.holder.evaluateJavascript(null, getScalableScript());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // pendingAction is used once: it is cleared here whether or not the feedback script is
        // then loaded.
        if (holder.pendingAction != null) {
            holder.pendingAction = null;
            final TabPage tabPage = holder.holder;
            final String pageUrl = holder.url;
            final boolean archived = holder.archived;
            if (CommonUtils.isKitKatOrLater() && !archived) {
                // Only the page whose URL equals the datauribox_url resource gets the feedback
                // script, loaded on the common executor and passed to the page by
                // FeedbackInfoCallback.
                if (TextUtils.equals(pageUrl, AppUtils.context.getString(R.string.datauribox_url))) {
                    CommonExecutorHolder.EXECUTOR.submitTask(new FeedbackScriptLoader())
                            .then(new FeedbackInfoCallback(tabPage));
                }
            }
        }

        if (!holder.archived) {
            String favicon = holder.holder.webView.getOriginalUrl();
            CacheHolder.instance.saveFavicon(holder.title, holder.url, favicon, null);

            // For URLs containing this mobile video host, the matching site rule, if one exists,
            // is given the URL through openUrl.
            if (holder.url.contains("://m.youtube.com/")) {
                UrlRule item = (UrlRule) RuleStoreHolder.ruleStore.queryByUrl(holder.url).get();
                if (item != null)
                    item.openUrl(holder.url);
            }
        }

        // A tab that is not ready is paused right after being shown.
        if (!holder.owner.isReady())
            holder.holder.webView.onPause();

        // pauseTimers acts on every WebView in the process, so a fresh WebView is created just to
        // reach it when this tab has none.
        if (holder.owner.isReady() && app.paused) {
            (holder.holder == null ? new WebView(app.activity) : holder.holder.webView).pauseTimers();
        }
    }

    public static void onTabSwitched(WebViewHolder holder) {
        holder.holder.webView.hapticFeedbackNow();
    }

    /**
     * Sends the touch point to the page's video fast-forward script, built as the script text
     * followed by the integer coordinates.
     */
    public static void sendTouchPosition(final WebViewHolder holder, MotionEvent event) {
        if (holder.holder != null && CommonUtils.isKitKatOrLater()) {
            String script;
            synchronized (WebViewHolder.class) {
                if (TextUtils.isEmpty(videoFastForwardScript)) {
                    try {
                        videoFastForwardScript = AppUtils.readAsset("video_ff.js");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                script = videoFastForwardScript;
            }
            // Coordinates are cut to whole pixels: a touch at x=120.7, y=45.2 is sent as
            // "(120,45)".
            String command = String.format("%s(%d,%d)", script,
                    (int) event.getX(), (int) event.getY());
            holder.holder.evaluateJavascript(null, command);
        }
    }

    /**
     * Accepts the new URL only if isValidNavigation passes, and the title whenever it differs;
     * when neither changed the method returns before touching the tab bar.
     */
    public static void onUrlChanged(WebViewHolder holder, String newUrl, String newTitle) {
        boolean anew = false;
        if (holder.isValidNavigation(newUrl)) {
            holder.url = newUrl;
            holder.domain = CommonUtils.extractHost(newUrl);
            anew = true;
        }
        // A null title counts as empty, so going from "" to null is no change.
        if (newTitle == null) newTitle = "";
        if (!newTitle.equals(holder.title)) {
            holder.title = newTitle;
        } else if (!anew) {
            return;
        }

        Tab tab = (Tab) holder.owner.target;
        Tab.refreshTitle(tab);

        ActivityHolder activityHolder = (ActivityHolder) ((TabGroup) tab.manager.target).owner.tabManager.persistence;
        if (app.activity != null && tab.isCurrent()) {
            BrowserChromeController browserLayout = activityHolder.activity.browserLayout;
            // The tab bar is rebound to TabManager's current tab, which for a current tab is this
            // one.
            Tab current = TabManager.instance.getCurrentTab();
            browserLayout.tabBar.bindTab(current);
        }
    }

    /**
     * Only switches JavaScript off for file: URLs; it never turns it back on, so a WebView that
     * went through here keeps it off.
     */
    public static void disableJsForFile(WebView webView, String url) {
        if (url.startsWith("file:"))
            webView.getSettings().setJavaScriptEnabled(false);
    }

    /**
     * Fades the page background to newColor over 250 ms when the WebView is on screen, or sets it
     * at once when hidden; nothing happens without a page or when the color already matches.
     */
    public final void animateThemeColor(int newColor) {
        TabPage tabPage = holder;
        if (tabPage != null) {
            if (tabPage.webView.isShown()) {
                int currentColor = tabPage.backgroundColor;
                if (currentColor != newColor) {
                    ValueAnimator animator = new ValueAnimator();
                    animator.setIntValues(currentColor, newColor);
                    // ArgbEvaluator blends each channel on its own, which plain integer steps
                    // between two packed colors would not do.
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ColorAnimatorListener(tabPage));
                    animator.setDuration(250L);
                    animator.start();
                }
            } else {
                tabPage.setBackground(newColor);
            }
        }
    }

    /**
     * Shows or hides the page to match whether the owning tab is ready, pausing and resuming the
     * WebView and page audio with it.
     */
    public final void updateVisibility() {
        TabDelegate delegate = this.owner;
        if (delegate.isReady()) {
            // The overlay bar is shown before the null check, so it appears for a ready tab even
            // when no WebView exists yet.
            this.overlay.showBar();
        }
        if (this.holder == null) return;
        if (delegate.isReady()) {
            this.holder.container.setVisibility(View.VISIBLE);
            // While the whole app is paused the WebView stays paused even for the ready tab.
            if (!app.paused) {
                this.holder.webView.onResume();
                TabPage tabPage = holder;
                if (CommonUtils.isKitKatOrLater()) {
                    // Resumes only audio elements carrying the attribute that the pause script
                    // below set, so audio the user paused stays paused.
                    tabPage.evaluateJavascript(null, "(function() {\n" +
                            "  try {\n" +
                            "    let a = document.getElementsByTagName(\"audio\");\n" +
                            "    if (a && a.length > 0) {\n" +
                            "      for ( let i in a ) {\n" +
                            "        let audio = a[i];\n" +
                            "        let isPausedBySleipnir =  audio.getAttribute( \"audio-paused-by-sleipnir\");\n" +
                            "        if (isPausedBySleipnir == \"true\") {\n" +
                            "          audio.removeAttribute( \"audio-paused-by-sleipnir\");\n" +
                            "          audio.play();\n" +
                            "        }\n" +
                            "      }\n" +
                            "    }\n" +
                            "  } catch (e) {\n" +
                            "  }\n" +
                            "})();");
                }
            }
            this.holder.webView.requestFocus();
        } else {
            this.holder.container.setVisibility(View.INVISIBLE);
            // A page still loading is not paused, so its load can finish in the background.
            if (!this.isLoading()) {
                this.holder.webView.onPause();
            }
            if (CommonUtils.isKitKatOrLater()) {
                TabPage tabPage = this.holder;
                // Pauses each playing audio element and marks it with an attribute so the resume
                // script knows which ones to restart.
                tabPage.evaluateJavascript(null, "(function() {\n" +
                        "  try {\n" +
                        "    let a = document.getElementsByTagName(\"audio\");\n" +
                        "    if (a && a.length > 0) {\n" +
                        "      for ( let i in a ) {\n" +
                        "        let audio = a[i];\n" +
                        "        if (! audio.paused) {\n" +
                        "          audio.pause();\n" +
                        "          audio.setAttribute( \"audio-paused-by-sleipnir\", \"true\" );\n" +
                        "        }\n" +
                        "      }\n" +
                        "    }\n" +
                        "  } catch (e) {\n" +
                        "  }\n" +
                        "})();");
            }
        }
    }

    /**
     * Puts a site rule's user agent on the live WebView and returns true only then; it returns
     * false for a null rule, no WebView, a rule with the same id, or an id-less rule with the same
     * user agent as the current id-less one.
     */
    public final boolean applyEntry(UrlRule newEntry) {
        if (newEntry == null
                || (entry != null && entry.id != null && entry.id.equals(newEntry.id))
                || (entry != null && entry.id == null && newEntry.id == null &&
                newEntry.userAgent != null && TextUtils.equals(newEntry.userAgent, entry.userAgent))
                || holder == null)
            return false;

        WebSettings settings = holder.webView.getSettings();
        // A rule without a user agent is not stored, so entry keeps its old value.
        if (newEntry.userAgent != null) {
            // Temporary rules change the user agent without posting the DeferredAction that
            // carries the rule's label.
            if (!newEntry.isTemporary)
                AnimUtils.post(new DeferredAction(0, newEntry.getLabel(), false));

            settings.setUserAgentString(newEntry.userAgent);
            entry = newEntry;

            return true;
        }

        return false;
    }

    /**
     * Takes the WebView out of the layout, saves its history state unless archived or
     * preserveState is true, and releases it; afterwards holder is null and needsRestore is true
     * whenever a URL remains.
     */
    public final void destroyWebView(boolean preserveState) {
        if (holder == null)
            return;

        FrameLayout container = holder.container;
        TabDelegate delegate = this.owner;
        Tab tab = (Tab) delegate.target;

        TabManager manager = ((TabGroup) tab.manager.target).owner.tabManager;
        BrowserChromeController browserLayout = (((ActivityHolder) manager.persistence)
                .activity).browserLayout;
        browserLayout.contents.removeView(container);

        // The tab is taken out of the manager's closedTabs list whenever its WebView is torn down.
        manager.closedTabs.remove(tab);
        if (!this.archived && !preserveState) {
            delegate.getFile().mkdirs();
            File stateFile = this.getStateFile();
            // The state is written by a posted TabTask, so the WebView must stay usable until that
            // task runs.
            AnimUtils.post(new TabTask(holder.webView, stateFile));
        }

        // Progress goes back to 100 so the dead page is not reported as loading.
        this.progress = 100;
        GeolocationBarAnimator overlay = this.overlay;
        overlay.hideBar(false);

        // Clients and the download listener are cleared first, so callbacks from the dying WebView
        // no longer reach this holder.
        holder.webView.setWebChromeClient(null);
        holder.webView.setWebViewClient(null);
        holder.webView.setDownloadListener(null);

        holder.webView.onPause();
        // Only on API 17 (JELLY_BEAN_MR1): the WebView's private scroller is reached by reflection
        // and force-finished so no scroll is left running, and any failure there is ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Field f = WebView.class.getDeclaredField("mProvider");
                f.setAccessible(true);
                Object providerClient = f.get(holder.webView);
                f = providerClient.getClass().getDeclaredField("mScroller");
                f.setAccessible(true);
                Object scroller = f.get(providerClient);
                Method m = scroller.getClass().getDeclaredMethod("forceFinished", boolean.class);
                m.invoke(scroller, true);
            } catch (Exception e) {
            }

            TabWebView tabPage = holder.webView;
            // On that version the WebView is handed to a TabTask posted one second later instead
            // of being destroyed here.
            app.postDelayed(new TabTask(this, 10, tabPage), 1000L);
        } else {
            holder.webView.destroy();
        }
        // Cleared last, since every step above still reads holder.
        this.holder = null;
    }

    /**
     * Posts a WebViewUpdateTask only when the page is not loading.
     */
    public final void scheduleRefresh() {
        if (!isLoading()) {
            AnimUtils.post(new WebViewUpdateTask(0, 1, this));
        }
    }

    /**
     * Reads the state file once and caches it in savedState; a file holding the wrong state class
     * for this Android version (ChromiumTabState from KitKat, TabHistoryState before) is deleted
     * and replaced by an empty state, so savedState is never null after this runs.
     */
    public final boolean hasSavedState() {
        if (savedState == null) {
            File stateFile = getStateFile();
            Object object = CommonUtils.readObjectFromFile(stateFile);
            boolean choice = false;
            if (CommonUtils.isKitKatOrLater()) {
                choice = object instanceof ChromiumTabState;
            } else {
                choice = object instanceof TabHistoryState;
            }
            TabState tabState;
            if (choice){
                tabState = (TabState) object;
            } else {
                stateFile.delete();
                if (CommonUtils.isKitKatOrLater()) {
                    tabState = new ChromiumTabState();
                } else {
                    tabState = new TabHistoryState();
                }
            }
            this.savedState = tabState;
        }
        // True only when the cached state reports content through hasState().
        return this.savedState != null && this.savedState.hasState();
    }

    /**
     * ページのアドレスのSHA-1ハッシュに拡張子を付けたものをアーカイブファイル名とする。
     */
    public final File getArchiveFile() {
        String originalUrl = this.url;
        File filesDir = this.owner.getFile();

        StringBuilder path = new StringBuilder();
        String digest = null;
        try {
            // SHA-1 gives 20 bytes, each written as two lowercase hex digits, so the name is 40
            // characters plus ".mhtml" on KitKat and later or ".webarchivexml" before.
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            digester.update(originalUrl.getBytes(), 0, originalUrl.length());
            StringBuilder digestBuilder = new StringBuilder(originalUrl.length() * 2);
            for (byte b : digester.digest()) {
                // Formatting a byte with %02x gives its unsigned value: -1 becomes "ff" and 10
                // becomes "0a".
                digestBuilder.append(String.format("%02x", b));
            }
            digest = digestBuilder.toString();
        } catch (Exception e) {
        }
        path.append(digest);
        path.append(CommonUtils.isKitKatOrLater() ? ".mhtml" : ".webarchivexml");

        return new File(filesDir, path.toString());
    }

    public final File getStateFile() {
        // One state file per tab, in the directory the owner gives, shared by saveState,
        // destroyWebView and hasSavedState.
        return new File(owner.getFile(), "state");
    }

    public final String getUserAgent() {
        // Without a WebView the default user agent from AppUtils is returned.
        return (this.holder == null ? AppUtils.getSleipnirUserAgent() :
                this.holder.webView.getSettings().getUserAgentString());
    }

    /**
     * Builds and configures a fresh TabPage for this tab, attaches the clients and bridge, applies
     * the stored rule and adds the page to the browser layout; an existing WebView is destroyed
     * first, which also saves its state.
     */
    public final void createWebView() {
        TabPage current = this.holder;
        if (current != null) {
            destroyWebView(false);
        }
        this.holder = new TabPage(app.activity, new TabEventSink(this, 0));
        // From API 17 only methods marked @JavascriptInterface are exposed to pages, which is the
        // form SlexAPIObject uses.
        if (CommonUtils.isJellyBeanMr1OrLater()) {
            this.holder.webView.addJavascriptInterface(new SlexAPIObject(this), BridgeState.apiName);
        }
        this.holder.webView.setVerticalFadingEdgeEnabled(false);
        this.holder.container.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.holder.setBackground(Color.WHITE);
        this.holder.webView.setVerticalScrollBarEnabled(true);
        this.holder.webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        WebSettings settings = this.holder.webView.getSettings();
        settings.setDefaultTextEncodingName(AppUtils.context.getString(R.string.default_charset));

        if (CommonUtils.isAndroid10OrLater()) {
            // On Android 10 and later forced dark rendering is allowed only when the app's dark
            // theme setting is ENABLED; any other value turns it off.
            DarkThemeSetting darkTheme = AppPreferences.getDarkThemeSetting();
            this.holder.webView.setForceDarkAllowed(darkTheme == DarkThemeSetting.ENABLED);
            settings.setForceDark(darkTheme == DarkThemeSetting.ENABLED ?
                    WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);

            int currentNightMode = AppUtils.context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO: { // Night mode is not active, we're using the light theme
                    break;
                }
                // A transparent WebView background is used only when the system is in night mode
                // and the setting is ENABLED; the light-theme case keeps the defaults.
                case Configuration.UI_MODE_NIGHT_YES: { // Night mode is active, we're using dark theme
                    if (darkTheme == DarkThemeSetting.ENABLED) {
                        this.holder.webView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                }
            }
        }

        if (!CommonUtils.isKitKatOrLater()) {
            // The default zoom density preference is only applied before KitKat.
            settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(PreferenceHolder.preferences.defaultZoom.getValue()));
        }
        settings.setNeedInitialFocus(false);

        AppPreferences pref = PreferenceHolder.preferences;
        settings.setLoadWithOverviewMode(pref.loadWithOverview.getValue());
        settings.setUseWideViewPort(true);
        // layoutAlgorithm maps the autoFitPages preference to the WebView layout algorithm.
        settings.setLayoutAlgorithm(Tab.layoutAlgorithm(pref.autoFitPages.getValue()));

        final boolean jsEnabled = true;
        settings.setJavaScriptEnabled(jsEnabled);
        // Pages may open new windows unless the user wants every link kept in the same tab.
        settings.setSupportMultipleWindows(!pref.alwaysOpenInSameTab.getValue());
        settings.setJavaScriptCanOpenWindowsAutomatically(jsEnabled);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // A failure to create or set the database folder is ignored; the rest of the setup goes
        // on.
        try {
            File dbDir = AppUtils.context.getDir("webview-database", Context.MODE_PRIVATE);
            settings.setDatabasePath(dbDir.getPath());
        } catch (Exception e) {
        }

        File geoDir = AppUtils.context.getDir("webview-geolocation", Context.MODE_PRIVATE);
        settings.setGeolocationDatabasePath(geoDir.getPath());
        settings.setGeolocationEnabled(true);

        boolean saveFormData = PreferenceHolder.preferences.saveFormData.getValue();
        // Form data saving is only set before Oreo, and the saved-password option only before API
        // 18.
        if (!CommonUtils.isOreoOrLater()) {
            settings.setSaveFormData(saveFormData);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                boolean savePassword = PreferenceHolder.preferences.securitySavePassword.getValue();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    settings.setSavePassword(savePassword);
                }
            } catch (Exception ignored) {
            }
        }

        AppPreferences pref3 = PreferenceHolder.preferences;
        int textSize = pref3.textZoomValue.getValue();
        int minFontSize = pref3.minFontSizeValue.getValue();
        FontSizeFragment.applyFontSettings(settings, textSize, minFontSize);

        boolean enablePlugins = pref3.detailsAlwaysEnablePlugins.getValue();
        // PluginState.ON when the preference is set, otherwise ON_DEMAND.
        this.holder.webView.getSettings().setPluginState(enablePlugins ? WebSettings.PluginState.ON : WebSettings.PluginState.ON_DEMAND);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUserAgentString(AppUtils.getSleipnirUserAgent());

        // Lollipop and later need the mixed-content mode and the per-WebView third-party cookie
        // switch set here.
        if (CommonUtils.isLollipopOrLater()) {
            android.support.v4.media.MixedContentCompat.allowCompatibilityMode(settings);

            TabWebView cookieWebView = this.holder.webView;
            boolean acceptCookies = pref3.privacyAcceptCookies.getValue();
            boolean blockThirdParty = pref3.privacyBlockThirdPartyCookies.getValue();
            if (cookieWebView != null) {
                if (CommonUtils.isLollipopOrLater()) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Third-party cookies are accepted only when cookies are on and third parties
                    // are not blocked: true and false gives true, true and true gives false.
                    boolean acceptThirdPartyCookies = (acceptCookies && !blockThirdParty);
                    cookieManager.setAcceptThirdPartyCookies(cookieWebView, acceptThirdPartyCookies);
                }
            }
        }

        TabPage tabPage = this.holder;
        TabWebViewClient webViewClient = new TabWebViewClient(this);
        tabPage.webView.setWebViewClient(webViewClient);
        TabWebView webView = this.holder.webView;
        WebChromeClient chromeClient = new CustomWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        TabWebView webView1 = this.holder.webView;
        DownloadListenerImpl downloadListener = new DownloadListenerImpl(this);
        webView1.setDownloadListener(downloadListener);

        // entry is cleared before applyEntry so its same-rule check does not reject putting the
        // same rule on the new WebView.
        UrlRule urlRule = this.entry;
        if (urlRule != null) {
            this.entry = null;
            this.applyEntry(urlRule);
        }

        // updateVisibility now sets the new page's visibility, resume state and focus to match the
        // tab.
        this.updateVisibility();
        this.holder.setTranslationEnabled(app.activity.fullscreen);

        FrameLayout container = this.holder.container;
        Tab tab = (Tab) this.owner.target;
        CacheCleaner tabContainer = ((TabGroup) tab.manager.target).owner;
        BrowserChromeController browserLayout = (((ActivityHolder) tabContainer.tabManager.persistence).
                activity).browserLayout;
        try {
            // Index -1 adds the container after every existing child; a failure to add it is
            // ignored.
            browserLayout.contents.addView(container, -1, AnimUtils.matchParent());
        } catch (Exception e) {
        }

        if (tab.isCurrent()) {
            // For the current tab the bottom toolbar's panel is shown only while the tab is blank.
            browserLayout.bottomToolbar.setPanelVisible(tab.isBlank());
        }
        AnimUtils.postDelayed(new TabTask(tabContainer, 8, tab), 50L);
    }

    public final boolean isValidNavigation(String url) {
        return (url != null && url.contains(":") && !url.equals(this.url));
    }

    public final boolean isLoading() {
        // progress runs up to 100; any lower value counts as loading.
        return progress < 100;
    }

    /**
     * WebView が未生成で、URLを持っている状態か。
     */
    public final boolean needsRestore() {
        // This is the case loadLazily and refresh rebuild the page for.
        return (this.holder == null && !TextUtils.isEmpty(this.url));
    }

    /**
     * Rebuilds the WebView in live mode and restores its history from the saved state; without a
     * saved state the URL is loaded again, and with one reload decides whether the restored page
     * is reloaded.
     */
    public final void reloadPage(final boolean reload) {
        this.destroyWebView(false);
        this.archived = false;
        this.createWebView();
        if (!this.restoreSavedState()) {
            this.loadUrl(this.url, null);
        } else if (reload) {
            this.holder.webView.reload();
        }
    }

    public final void loadUrl(String push, final String prev) {
        // Leaving an archive for a different, non-file URL first swaps in a live WebView, since
        // the archive page would otherwise stay loaded.
        if (this.archived && push != null && !TextUtils.equals(push, this.url)
                && !push.startsWith("file:")) {
            this.reloadPage(false);
            this.owner.refreshState(true);
        }
        // The load itself always runs in a posted UrlLoadTask, after any rebuild above.
        AnimUtils.post(new UrlLoadTask(this, push, prev));
    }

    public final void refresh() {
        // Without a WebView, or while showing an archive, refresh rebuilds the page with reload
        // set.
        if (this.needsRestore() || this.archived) {
            this.reloadPage(true);
            this.scheduleRefresh();
            this.owner.refreshState(false);
        } else {
            TabPage tabPage = this.holder;
            if (tabPage != null) {
                tabPage.webView.reload();
                this.scheduleRefresh();
            }
        }
        // The old archive is deleted and lastUrl cleared so runAfterPageLoad will archive the
        // refreshed page again.
        File archiveFile = this.getArchiveFile();
        archiveFile.delete();
        this.lastUrl = null;
    }

    /**
     * WebView の状態とファビコンをタブのディレクトリに保存する。
     */
    public final void saveState(TabTask callback, boolean runAfterLoad) {
        // A stale state file is deleted first for a live, non-archived page; the posted TabTask
        // below writes the new one.
        if (!this.needsRestore() && !this.archived) {
            this.getStateFile().delete();
        }
        if (this.holder != null) {
            this.owner.getFile().mkdirs();
            if (!this.archived) {
                Runnable webViewResultHandler = new TabTask(this.holder.webView, this.getStateFile());
                AnimUtils.post(webViewResultHandler);
            }

            // Archiving is only started when the caller asks, and the callback is only passed on
            // along that path.
            if (runAfterLoad) {
                this.runAfterPageLoad(callback);
            }

            if (!this.needsRestore() && !this.archived) {
                File faviconFile = new File(this.owner.getFile(), "favicon");
                // The favicon file is deleted before writing, so a page without a usable icon
                // leaves none; only a bitmap with positive width and height is stored, written
                // atomically as PNG.
                faviconFile.delete();

                Bitmap favicon = this.holder == null ? null : this.holder.webView.getFavicon();
                if (favicon == null || favicon.getWidth() <= 0 || favicon.getHeight() <= 0) {
                    favicon = null;
                }
                if (favicon != null) {
                    AppUtils.saveAtomically(new File(this.owner.getFile(), "favicon"), CommonUtils.toPngBytes(favicon));
                }
            }
        }
    }

    /**
     * Needs a WebView to exist; returns false when there is no state to apply, otherwise writes
     * the cached state into a Bundle, restores the WebView from it and drops the cache.
     */
    public final boolean restoreSavedState() {
        if (!this.hasSavedState()) {
            return false;
        } else {
            TabState tabState = this.savedState;
            TabWebView webView = this.holder.webView;
            Bundle bundle = new Bundle();
            tabState.saveState(bundle);
            webView.restoreState(bundle);
            this.savedState = null;
            return true;
        }
    }

    /**
     * Creates the page for a tab that has a URL but no WebView; does nothing in any other case.
     */
    public final void loadLazily() {
        if (this.holder == null) {
            if (this.needsRestore()) {
                UrlRule rule = (UrlRule) RuleStoreHolder.ruleStore.queryByUrl(this.url).get();
                // When a site rule takes the URL through openUrl, the tab stops loading and no
                // WebView is created.
                if (rule != null && rule.openUrl(this.url)) {
                    this.owner.stopLoading();
                } else {
                    this.createWebView();
                    boolean offlineTab = PreferenceHolder.preferences.offlineTab.getValue();
                    File archiveFile;
                    // With the offline tab preference on and an archive file present, the
                    // archive's file URI is loaded and the tab enters archive mode instead of the
                    // live page.
                    if (offlineTab && (archiveFile = getArchiveFile()).exists()) {
                        this.archived = true;
                        String u = Uri.fromFile(archiveFile).toString();
                        // JavaScript is switched off only when the tab's own URL is a file: URL,
                        // not because the archive is read from a file.
                        disableJsForFile(this.holder.webView, this.url);
                        this.holder.webView.loadUrl(u);
                    } else {
                        disableJsForFile(this.holder.webView, this.url);
                        this.applyEntry(rule);
                        // A restored history replaces loading the URL; only without saved state is
                        // the URL loaded fresh.
                        if (!this.restoreSavedState()) {
                            this.loadUrl(this.url, null);
                        }
                    }
                    this.scheduleRefresh();
                    this.owner.refreshState(false);
                }
            }
        }
    }

    /**
     * Decides whether the current page should be archived and either skips, defers or starts it;
     * the callback is posted in every case except the last, where it goes on to
     * TabNavigationRunnable.
     */
    public final void runAfterPageLoad(final TabTask callback) {
        final boolean archiveNeeded;
        // skip if this url has already been saved
        if (this.holder != null && !this.archived && !this.url.equals(this.lastUrl)
                && !this.url.startsWith("file:") && !this.url.startsWith("content:")
                && !TextUtils.isEmpty(this.url)) {
            // Pages under these search prefixes are never archived.
            String[] prefixes = knownSearchPrefixes;
            boolean isKnownSearchPage = false;
            for (int i = 0; i < prefixes.length; i++) {
                String prefix = prefixes[i];
                if (this.url.startsWith(prefix)) {
                    isKnownSearchPage = true;
                    break;
                }
            }
            archiveNeeded = !isKnownSearchPage;
        } else {
            archiveNeeded = false;
        }
        if (!archiveNeeded) {
            if (callback != null) {
                AnimUtils.post(callback);
            }
        } else if (this.isLoading()) {
            // The page is still loading, so archiving waits for onShown to try again; the callback
            // still runs now.
            this.deferredLoad = true;
            if (callback != null) {
                AnimUtils.post(callback);
            }
        } else {
            this.deferredLoad = false;

            final String pageUrl = this.url;
            // The shared state is acquired before the archive task is posted; saveArchive's early
            // exits call release2 on the same object.
            LegalStateHolder.state.acquire();

            AnimUtils.post(new TabNavigationRunnable(this, pageUrl, callback));
        }
    }

    /**
     * Matched with startsWith against the full URL, so each entry must include the scheme.
     */
    public final String[] knownSearchPrefixes = new String[]{
            "https://www.google.co.jp/search?", "https://www.google.com/search?",
            "https://www.google.com/amp/",
            "https://search.yahoo.co.jp/search?",
            "https://mobile.twitter.com/", "http://m.homepage.example/", "https://m.homepage.example/"
    };

    /**
     * Bridge object of the Slex scripts (JsCall.buildScript calls callApi). A token-prefixed call
     * is answered by the tab's word lookup; any other text gets null.
     */
    public static final class SlexAPIObject {
        /**
         * The tab whose owner answers bridge calls.
         */
        public final WebViewHolder webViewHolder;

        public SlexAPIObject(WebViewHolder webViewHolder) {
            this.webViewHolder = webViewHolder;
        }

        /**
         * Bridge methods run on the WebView's JavaScript thread, not the main thread; the result
         * of requestLoad is read with get() and cast to String.
         */
        @JavascriptInterface
        public final String callApi(String request) {
            ActivityRegistry result = this.webViewHolder.owner.requestLoad(request);
            return result == null ? null : (String) result.get();
        }
    }

    /** "external" object of trusted pages (attached by WebViewUpdateTask). */
    public final class JsExternal {
    }

    /** "SleipnirMobile" object of trusted pages (attached by WebViewUpdateTask). */
    public final class JsSleipnirMobile {
    }

    /**
     * The page's chrome client: progress, title, icon, new windows, media and location
     * permissions, file chooser, full-screen custom views and the prompt() form of the Slex
     * bridge.
     */
    public static final class CustomWebChromeClient extends WebChromeClient {
        /**
         * The tab whose state and overlay these callbacks act on.
         */
        public final WebViewHolder webViewHolder;

        public CustomWebChromeClient(WebViewHolder webViewHolder) {
            this.webViewHolder = webViewHolder;
        }

        /**
         * Grants the page's request when the app holds the matching Android permissions; a missing
         * one is asked for first, and BaseActivity grants the request when it is given.
         */
        public static void grantPermissions(PermissionRequest request, String[] resources) {
            // Each resource maps to one Android permission: video capture needs CAMERA, and every
            // other resource RECORD_AUDIO.
            for (String resource : resources) {
                String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ?
                        Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO;
                // 0 is PackageManager.PERMISSION_GRANTED; the loop stops at the first missing
                // permission, so with the camera granted and the microphone not, only RECORD_AUDIO
                // is asked for, while PermissionGrant keeps the full resource list.
                if (AppUtils.context.checkCallingOrSelfPermission(permission) != 0) {
                    app.activity.requestPermission(permission, new PermissionGrant(request, resources));
                    return;
                }
            }
            // Reached only when every permission is already held.
            request.grant(resources);
        }

        /** 6 landscape, 7 portrait, -1 free; applied with the full-screen state. */
        public final void setOrientation(int orientation) {
            AnimUtils.post(new WebViewUpdateTask(orientation, 0, this.webViewHolder));
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // The URL and progress are read on the callback and handed to a posted runnable.
            AnimUtils.post(new UrlLoadRunnable(this, view.getUrl(), newProgress));
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            AnimUtils.post(new FullscreenRunnable(this, 1));
        }

        @Override
        public final void onReceivedIcon(WebView view, Bitmap icon) {
            AnimUtils.post(new ThumbnailUpdateRunnable(this, icon, view.getUrl(), view.getTitle(), view.getOriginalUrl()));
        }

        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning true tells the WebView a window will be supplied; resultMsg is passed to
            // the posted TabTask that has to act on it.
            AnimUtils.post(new TabTask(this, 0, resultMsg));
            return true;
        }

        @Override
        public final void onPermissionRequest(PermissionRequest request) {
            // Origin and resources are read now and handled later in the posted runnable.
            AnimUtils.post(new PermissionRequestRunnable(this, request, request.getOrigin().toString(), request.getResources()));
        }

        /** The page asks for the location: the tab's bar asks the user, GeolocationClickListener answers. */
        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            GeolocationBarAnimator overlay = this.webViewHolder.overlay;
            MainActivity activity = app.activity;
            // Inflated with the contents view as parent but not attached, so the bar gets its
            // layout params while the overlay decides where it goes.
            View bar = LayoutInflater.from(activity).inflate(R.layout.geolocation_bar, activity.browserLayout.contents, false);
            ((TextView) bar.findViewById(R.id.geolocation_message)).setText(activity.getString(R.string.geolocation_prompt, origin));
            // Code 0 on the allow button and 1 on the deny button tell GeolocationClickListener
            // which answer to give.
            bar.findViewById(R.id.geolocation_allow).setOnClickListener(new GeolocationClickListener(overlay, 0));
            bar.findViewById(R.id.geolocation_deny).setOnClickListener(new GeolocationClickListener(overlay, 1));
            // Origin, callback and bar are stored on the overlay before showBar, which uses them.
            overlay.origin = origin;
            overlay.callback = callback;
            overlay.bar = bar;
            overlay.showBar();
        }

        @Override
        public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // The handler keeps the callback so the chooser's result can be delivered when the
            // activity returns.
            UriChooserHandler handler = new UriChooserHandler();
            handler.filePathCallback = callback;
            try {
                app.activity.startActivityForResultWithCallback(params.createIntent(), handler);
            } catch (ActivityNotFoundException e) {
                // Returning false when no app can handle the chooser intent tells the WebView the
                // request was not handled.
                return false;
            }
            return true;
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            MainActivity activity = app.activity;
            // Only one custom view is kept: a second request is hidden at once through its own
            // callback.
            if (activity.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            activity.customView = new TouchBlockingLayout(view, new TabDelegate(2, this));
            activity.customViewCallback = callback;
            activity.getContentView().addView(activity.customView, AnimUtils.matchParent());
            // -1 frees the orientation while the custom view is shown; the full-screen runnable
            // follows 500 ms later.
            setOrientation(-1);
            AnimUtils.postDelayed(new FullscreenRunnable(this, 0), 500L);
        }

        @Override
        public final void onHideCustomView() {
            app.activity.hideCustomView();
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A prompt() message that requestLoad does not answer returns false, so the WebView
            // shows its normal prompt dialog.
            ActivityRegistry answer = this.webViewHolder.owner.requestLoad(message);
            if (answer == null) return false;
            // Returning true holds the prompt open until ResultDispatcher completes the
            // JsPromptResult with the answer.
            answer.then(new ResultDispatcher(this, 0, result));
            return true;
        }
    }
}
