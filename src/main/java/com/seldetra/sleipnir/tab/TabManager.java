/*
 * Holds the browser's tab groups and the current group, and serves as the backup item for the
 * saved tab session. Static helpers reach the shared manager through instance to push cookie and
 * settings changes into each tab's WebView, clear caches, and prune old Service Worker cache
 * directories. saveTabs serializes every group under the name "tabmanager.json", the same name
 * getTabsFile resolves in the files directory. verify copies that file out for backup, and
 * restoreTo writes it back, then posts a SessionRestoreTask to the UI thread. showPopup,
 * isPointInsideButton and setButtonHighlight move a floating drag image over GroupActivity's trash
 * target.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.content.ContentResolver;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.backup.BackupItem;
import app.ui.compat.ActivityRegistry;
import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.ui.LegalStateHolder;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import anim.AnimUtils;
import app.urlrule.UrlRule;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonThreadPoolExecutor;
import app.util2.CommonUtils;
import app.util2.StringPref;
import com.seldetra.common.Point2F;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class TabManager implements BackupItem {
    /**
     * saveTabs posts a history save onto this store's thumbnailCache.
     */
    public HistoryStore tabStore;
    public static ActivityRegistry registry;
    /** The saved session JSON read in the background (SessionSupplier); MainActivity takes it at setup. */
    public static ActivityRegistry settingsSink;
    public static final AppNavigator uiThread = AppNavigator.INSTANCE;

    /**
     * openUrlInNewTab and saveTabs dereference it without a null check, so it must be set before
     * they run.
     */
    public TabGroup currentGroup;
    public ArrayList<TabGroup> groups;
    public int pendingIndex;
    public File storageDir;
    public TabCallback persistence;
    public final LinkedList closedTabs = new LinkedList();
    public PopupWindow popup;
    /**
     * Maps group GUID to an inner map of tab GUID to index, filled by putTabIndex.
     */
    public final HashMap tabIndexes = new HashMap();
    /**
     * Read by the static helpers; updateThirdPartyCookies dereferences it directly, so it must be
     * set first.
     */
    public static TabManager instance;
    public ImageView popupContent;
    /**
     * Once true, showPopup moves the existing window instead of creating another.
     */
    public boolean popupShown = false;

    /**
     * Makes the current group select its active tab again. Does nothing while no group is current.
     */
    public static void refreshCurrentGroup(TabManager manager) {
        TabGroup group = manager.currentGroup;
        if (group != null) {
            group.selectActiveTab();
        }
    }

    /**
     * Returns false when GroupActivity is absent or point2F is null. Coordinates are truncated to
     * int before the test against the trash target's global visible rect, so (10.7, 20.2) is
     * tested as (10, 20).
     */
    public static boolean isPointInsideButton(Point2F point2F) {
        GroupActivity activity = uiThread.groupActivity;
        if (activity == null) {
            return false;
        }
        Rect r = new Rect();
        activity.findViewById(R.id.trash_target).getGlobalVisibleRect(r);
        return point2F != null && r.contains((int) point2F.x, (int) point2F.y);
    }

    /**
     * True switches the trash target to the active background and a fixed text color, and tints
     * its compound drawables with SRC_ATOP; false restores label_text and clears the tints.
     */
    public static void setButtonHighlight(boolean z) {
        GroupActivity activity = uiThread.groupActivity;
        if (activity == null) {
            return;
        }
        activity.findViewById(R.id.trash_target).setBackgroundResource(z ? R.drawable.trash_bg_active : R.drawable.trash_bg);

        int color = z ? -2721155 : AppUtils.getColor(R.color.label_text);
        TextView tv = (TextView) activity.findViewById(R.id.trash_label);
        tv.setTextColor(color);

        Drawable[] drawables = tv.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];

            if (drawable != null) {
                if (z) {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.clearColorFilter();
                }
            }
        }
    }

    /**
     * Third-party cookies are allowed only when cookies are accepted and not blocked; for example,
     * accept=true and block=true gives false. The per-WebView setting is applied only from
     * Lollipop on, and tabs without a page or WebView are skipped.
     */
    public static void updateThirdPartyCookies(boolean acceptCookies, boolean blockThirdPartyCookies) {
        TabManager manager = instance;
        ArrayList arrayList = manager.groups;
        if (arrayList != null) {
            for (TabGroup group : (ArrayList<TabGroup>) arrayList) {
                Iterator it = group.tabs.iterator();
                while (it.hasNext()) {
                    TabPage page = ((Tab) it.next()).controller.holder;
                    if (page != null) {
                        TabWebView webView = page.webView;
                        if (webView != null && CommonUtils.isLollipopOrLater()) {
                            boolean allowThirdPartyCookies = acceptCookies && !blockThirdPartyCookies;
                            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, allowThirdPartyCookies);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the app-wide WebView cache, including disk files, through a throwaway WebView. It
     * then runs CacheCleaner over every tab, and evicts the feed icon cache and deletes its read
     * directory. Any exception silently ends these steps, but the background task at the end is
     * still queued.
     */
    public static void clearBrowsingData() {
        LegalStateHolder.state.acquire();
        try {
            // The icon database is cleared only before KitKat.
            if (!CommonUtils.isKitKatOrLater()) {
                WebIconDatabase.getInstance().removeAllIcons();
            }
            WebView webView = new WebView(AppUtils.context);
            webView.clearCache(true);
            webView.destroy();
            TabManager tm = TabManager.instance;

            if (tm != null) {
                tm.forEachTab(new CacheCleaner(tm, 1));
            }
            AppNavigator appNavigator = FeedStore.topicLogTag;
            app.feed.IconCache store = FeedStoreHolder.store.executor;
            // Holding the store's monitor keeps other code synchronized on it from touching the
            // cache while it is evicted and deleted.
            synchronized (store) {
                store.cache.evictAll();
                CommonUtils.deleteDirectoryContents(store.cacheReadDir, null);
            }
        } catch (Exception ignored) {
        }

        int i = CommonThreadPoolExecutor.NONE;
        CommonExecutorHolder.EXECUTOR.execute(new androidx.emoji2.text.BackgroundRunnable(4));
    }

    /**
     * Deletes each subdirectory of the Service Worker CacheStorage directory that is older than 30
     * by isFileOlderThan; a null listing or other failure is caught and printed.
     */
    public static void deleteStaleCacheDirs() {
        try {
            File dir = getServiceWorkerCacheDir();
            if (dir.exists()) {
                for (File subDir : dir.listFiles()) {
                    if (subDir.isDirectory() && CommonUtils.isFileOlderThan(subDir, 30)) {
                        CommonUtils.deleteRecursively(subDir, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getTabsFile() {
        return new File(AppUtils.context.getFilesDir(), "tabmanager.json");
    }

    /**
     * Path of the Service Worker cache inside the app's "webview" directory, as returned by
     * Context.getDir, under Default/Service Worker/CacheStorage.
     */
    public static File getServiceWorkerCacheDir() {
        AppNavigator appNavigator = WebViewHolder.app;
        File dir = AppUtils.context.getDir("webview", 0);
        return new File(dir.getPath() + "/Default/Service Worker/CacheStorage");
    }

    @Override
    public final boolean restoreTo(File file, ContentResolver resolver, Uri uri) {
        File tmpFile = getTabsFile();

        try {
            InputStream inputStream = CommonUtils.isAndroid10OrLater() ? resolver.openInputStream(uri) : new FileInputStream(file);
            try {
                if (!CommonUtils.writeStreamToFile(tmpFile, inputStream)) {
                    return false;
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            return false;
        }

        uiThread.post(new SessionRestoreTask(this, 0));
        return true;
    }

    @Override
    public final String getFileName() {
        return "tabs";
    }

    @Override
    public final boolean verify(File file) {
        File destination = getTabsFile();
        if (destination.exists()) {
            return CommonUtils.copyFile(destination, file);
        }
        return false;
    }

    /**
     * Visits every tab of every group in list order; does nothing before groups is set.
     */
    public final void forEachTab(TabVisitor visitor) {
        ArrayList arrayList = groups;
        if (arrayList == null) {
            return;
        }
        for (TabGroup group : (ArrayList<TabGroup>) arrayList) {
            Iterator it = group.tabs.iterator();
            while (it.hasNext()) {
                visitor.accept((Tab) it.next());
            }
        }
    }

    /**
     * Tabs whose page has not been created are skipped.
     */
    public final void applySettingsToTabs(ActivityRegistry registry) {
        ArrayList arrayList = groups;
        if (arrayList == null) {
            return;
        }
        for (TabGroup group : (ArrayList<TabGroup>) arrayList) {
            Iterator it = group.tabs.iterator();

            while (it.hasNext()) {
                TabPage tabPage = ((Tab) it.next()).controller.holder;
                if (tabPage != null) {
                    registry.applySettings(tabPage.webView.getSettings());
                }
            }
        }
    }

    /**
     * Collects, from each tab's stateFile directory, the files accepted by WebArchiveFilter, then
     * deletes the ones past the age or size cutoff. Any failure is caught and printed.
     */
    public final void trimCache() {
        ArrayList tabDirs = new ArrayList();

        ArrayList arrayList = groups;
        if (arrayList != null) {
            for (TabGroup group2 : (ArrayList<TabGroup>) arrayList) {
                Iterator it = group2.tabs.iterator();
                while (it.hasNext()) {
                    tabDirs.add(((Tab) it.next()).stateFile.getPath());
                }
            }
        }

        try {
            ArrayList files = new ArrayList();
            Iterator dirIt = tabDirs.iterator();
            while (dirIt.hasNext()) {
                String tabDir = (String) dirIt.next();
                File[] archiveFiles = new File(tabDir).listFiles(new WebArchiveFilter(1, this));

                if (archiveFiles != null) {
                    int i10 = archiveFiles.length;
                    for (int i11 = 0; i11 < i10; i11++) {
                        files.add(archiveFiles[i11]);
                    }
                }
            }

            // Once a file is older than 30 days or the running total passes 300 MB, it and all later files are deleted
            Collections.sort(files, new FileModifiedComparator());
            long totalSize = 0;
            boolean shouldDelete = false;

            int index = 0;
            while (index < files.size()) {
                File file = (File) files.get(index);

                if (!shouldDelete) {
                    if (CommonUtils.isFileOlderThan(file, 30)) {
                        shouldDelete = true;
                    }

                    totalSize += file.length();

                    // The limit is 314572800 bytes. Example: recent files of 200, 150 and 50 MB
                    // give running totals of 200 and then 350, so the 150 MB file and the 50 MB
                    // one after it are deleted.
                    if (totalSize > 300 * 1024 * 1024) {
                        shouldDelete = true;
                    }
                }

                if (shouldDelete) {
                    file.delete();
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the set of live tab state files here, so the background TabTask gets a copy rather
     * than the live tab lists.
     */
    public final void cleanupUnusedTabs() {
        HashSet stateFiles = new HashSet();

        ArrayList arrayList = groups;
        if (arrayList != null) {
            for (TabGroup group : (ArrayList<TabGroup>) arrayList) {
                Iterator it = group.tabs.iterator();

                while (it.hasNext()) {
                    stateFiles.add(((Tab) it.next()).stateFile);
                }
            }
        }

        int i = CommonThreadPoolExecutor.NONE;
        CommonExecutorHolder.EXECUTOR.execute(new TabTask(this, 7, stateFiles));
    }

    /**
     * For each tab, saveState runs first, then the tab's GUID, lock, URL, title, theme color and
     * user-agent entry are serialized. THEME_COLOR takes the page's background color when a page
     * exists, else holder.themeColor. USER_AGENT is null and USER_AGENT_SILENT false when no entry
     * is set. ACTIVE_TAB_LIST keeps the recent-tab order, minus tabs without a GUID.
     * ACTIVE_GROUP_INDEX is -1 if currentGroup is not in groups.
     */
    public final void saveTabs(boolean saveState) {
        JsonObject jsonObject = new JsonObject();
        JsonArray groups = new JsonArray();

        for (TabGroup group : this.groups) {
            JsonObject groupJson = new JsonObject();
            JsonArray tabsJson = new JsonArray();
            for (Tab tab : (LinkedList<Tab>) group.tabs) {
                WebViewHolder controller = tab.controller;
                String userAgentString = null;
                controller.saveState(null, saveState);
                JsonObject tabJson = new JsonObject();
                tabJson.addProperty("GUID", tab.guid);
                tabJson.addProperty("LOCKED", tab.locked);
                tabJson.addProperty("URL", tab.controller.url);
                tabJson.addProperty("NAME", tab.controller.title);
                WebViewHolder holder = tab.controller;
                TabPage page = holder.holder;
                tabJson.addProperty("THEME_COLOR", page == null ? holder.themeColor : page.backgroundColor);
                UrlRule userAgent = tab.controller.entry;
                if (userAgent != null) {
                    userAgentString = userAgent.getUserAgent();
                }
                tabJson.addProperty("USER_AGENT", userAgentString);
                UrlRule silentAgent = tab.controller.entry;
                tabJson.addProperty("USER_AGENT_SILENT", silentAgent == null ? false : silentAgent.isTemporary.booleanValue());
                tabsJson.add(tabJson);
            }
            groupJson.add("TABS", tabsJson);
            groupJson.addProperty("LAST_ACTIVE_INDEX", group.activeIndex);
            JsonArray activeTabs = new JsonArray();
            Iterator it = group.recentTabs.iterator();
            while (it.hasNext()) {
                String guid = ((Tab) it.next()).guid;
                if (guid != null) {
                    activeTabs.add(new JsonPrimitive(guid));
                }
            }
            groupJson.add("ACTIVE_TAB_LIST", activeTabs);
            groups.add(groupJson);
        }

        jsonObject.add("GROUPS", groups);
        TabGroup group = currentGroup;
        jsonObject.addProperty("ACTIVE_GROUP_INDEX", this.groups.indexOf(group));

        AnimUtils.writeFile(jsonObject, "tabmanager.json");
        HistoryStore tabStore = this.tabStore;
        // After the session file, history is saved through a TabStoreTask on the store's thumbnail
        // thread, and the current group's tab count is stored as a preference.
        tabStore.thumbnailCache.post(new TabStoreTask(tabStore, 1));

        PreferenceHolder.preferences.activeGroupTabCount.setValue(currentGroup.tabs.size());
    }

    /**
     * The inner map is created on first use for a group, and a repeated tab GUID overwrites its
     * index; for example, (3,"g","t") then (5,"g","t") leaves g→{t→5}.
     */
    public final void putTabIndex(int index, String groupGuid, String tabGuid) {
        HashMap perGroup = tabIndexes;
        Map tabMap = (Map) perGroup.get(groupGuid);
        if (tabMap == null) {
            tabMap = new HashMap();
            perGroup.put(groupGuid, tabMap);
        }
        tabMap.put(tabGuid, index);
    }

    /**
     * Falls back to the tab at activeIndex when the group has no activeTab object; returns null
     * without a current group.
     */
    public final Tab getCurrentTab() {
        TabGroup group = this.currentGroup;
        if (group == null) {
            return null;
        }
        Tab activeTab = group.activeTab;
        if (activeTab != null) {
            return activeTab;
        }
        return group.getTab(group.activeIndex);
    }

    /**
     * IN_CURRENT_TAB loads into the current tab, or opens a new one if there is none;
     * IN_BLANK_OR_NEW_TAB and every other value reuse the current tab only when
     * openUrlInCurrentOrNew allows it.
     */
    public final Tab openUrlInTarget(String url, StringPref target) {
        Tab tab;

        switch (target.getValue()) {
            case "IN_NEW_TAB":
                tab = openUrlInNewTab(url);
                break;
            case "IN_CURRENT_TAB":
                if (getCurrentTab() == null) {
                    tab = openUrlInNewTab(url);
                } else {
                    tab = getCurrentTab();
                    tab.loadUrl(url, null);
                }
                break;
            case "IN_BLANK_OR_NEW_TAB":
                tab = openUrlInCurrentOrNew(url);
                break;
            default:
                tab = openUrlInCurrentOrNew(url);
                break;
        }

        return tab;
    }

    public final Tab openUrlInCurrentOrNew(String url) {
        Tab current = getCurrentTab();

        // The current tab is reused only for javascript: URLs or when it is blank; for example, an
        // http URL with a non-blank current tab opens a new tab.
        if (current == null || (!URLUtil.isJavaScriptUrl(url) && !current.isBlank())) {
            return openUrlInNewTab(url);
        }

        current.loadUrl(url, null);
        return current;
    }

    public final Tab openUrlInNewTab(String url) {
        TabGroup group = this.currentGroup;
        // The new tab goes right after the active one; with activeIndex 2 it is created at
        // position 3.
        Tab tab = group.createTab(group.activeIndex + 1);

        tab.loadUrl(url, null);

        return tab;
    }

    /**
     * Places popupContent so the point sits at its horizontal center and two thirds of the way
     * down, relying on popupContent having been measured. Example: a 90×60 view at point (200,300)
     * goes to (155,260). -2 is WRAP_CONTENT, set through setWidth/setHeight from Pie on and
     * through setWindowLayoutMode before that.
     */
    public final void showPopup(LinearLayout layout, Point2F point2F) {
        boolean z = isPointInsideButton(point2F);
        setButtonHighlight(z);

        if (popupShown) {
            popup.update((int) point2F.x - (popupContent.getMeasuredWidth() / 2), (int) point2F.y - ((popupContent.getMeasuredHeight() * 2) / 3), -2, -2);
        } else {
            popup = new PopupWindow(AppUtils.context);

            if (CommonUtils.isPieOrLater()) {
                popup.setWidth(-2);
                popup.setHeight(-2);
            } else {
                popup.setWindowLayoutMode(-2, -2);
            }

            popup.setContentView(popupContent);
            popup.setBackgroundDrawable(null);
            popup.setAnimationStyle(android.R.style.Animation_Toast);

            popup.showAtLocation(layout, 0, (int) point2F.x - (popupContent.getMeasuredWidth() / 2), (int) point2F.y - ((popupContent.getMeasuredHeight() * 2) / 3));
        }

        popupShown = true;
    }
}
