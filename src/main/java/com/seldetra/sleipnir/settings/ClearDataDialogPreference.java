/*
 * Runs a one-off clearing of browsing data from settings. createCustomDialogView inflates the
 * shared clear-data layout, hides the tabs and downloads rows, and ticks nine boxes, each from a
 * stored OnSettings flag. When setDialogEnabled receives true, it writes every box back to the
 * flag it was read from and then runs one clearing step per ticked box. The history, thumbnail and
 * search steps post tasks to their stores' own queues, so they finish after the method returns.
 * The cookie, form, password and location steps call WebView APIs directly.
 */
package com.seldetra.sleipnir.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;

import com.seldetra.sleipnir.CustomDialogPreference;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;
import app.thumbnail.ThumbnailCache;
import com.seldetra.sleipnir.tab.ThumbnailCacheTask;

import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.FaviconTask;
import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import app.feed.HistoryDbTask;
import app.settings.PreferenceHolder;
import app.ui.LegalStateHolder;
import app.search2.DatabaseHolder;
import app.search2.SearchHistoryDatabase;
import app.search2.DatabaseOpener;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;
import app.util2.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The nine box fields are set only by createCustomDialogView, so setDialogEnabled(true) must not
 * run before the view has been created.
 */
public class ClearDataDialogPreference extends CustomDialogPreference {
    public CheckBox cookiesCheckBox;
    public CheckBox cacheCheckBox;
    public CheckBox historyCheckBox;
    public CheckBox formDataCheckBox;
    public CheckBox passwordsCheckBox;
    public CheckBox webStorageCheckBox;
    public CheckBox cookieAllCheckBox;
    public CheckBox locationCheckBox;
    public CheckBox dataCheckBox;

    public ClearDataDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View createCustomDialogView() {
        final View view = NAVIGATOR.inflateView(R.layout.preference_dialog_clear_data);
        ViewUtils.setPaddingDp(view, 8, 8, 8, 8);
        // The exit-time dialog inflates the same layout and uses these two rows, so they are
        // hidden here to leave only the nine boxes handled below.
        view.findViewById(R.id.clearTabsRow).setVisibility(View.GONE);
        view.findViewById(R.id.clearDownloadsRow).setVisibility(View.GONE);
        dataCheckBox = view.findViewById(R.id.dataCheckBox);
        cookiesCheckBox = view.findViewById(R.id.cookiesCheckBox);
        cacheCheckBox = view.findViewById(R.id.cacheCheckBox);
        historyCheckBox = view.findViewById(R.id.historyCheckBox);
        cookieAllCheckBox = view.findViewById(R.id.cookieAllCheckBox);
        formDataCheckBox = view.findViewById(R.id.formDataCheckBox);
        passwordsCheckBox = view.findViewById(R.id.passwordsCheckBox);
        locationCheckBox = view.findViewById(R.id.locationCheckBox);
        webStorageCheckBox = view.findViewById(R.id.webStorageCheckBox);

        // setDialogEnabled repeats each box-to-flag pair, so a change in one place must be
        // mirrored in the other. Follow the pairs as written, e.g. cookiesCheckBox goes with
        // clearHistoryCheckedOnSettings.
        dataCheckBox.setChecked(PreferenceHolder.preferences.clearCacheCheckedOnSettings.getValue());
        cookiesCheckBox.setChecked(PreferenceHolder.preferences.clearHistoryCheckedOnSettings.getValue());
        cacheCheckBox.setChecked(PreferenceHolder.preferences.clearCloseHistoryCheckedOnSettings.getValue());
        historyCheckBox.setChecked(PreferenceHolder.preferences.clearSearchKeywordsCheckedOnSettings.getValue());
        cookieAllCheckBox.setChecked(PreferenceHolder.preferences.clearCookiesCheckedOnSettings.getValue());
        formDataCheckBox.setChecked(PreferenceHolder.preferences.clearFormDataCheckedOnSettings.getValue());
        passwordsCheckBox.setChecked(PreferenceHolder.preferences.clearPasswordsCheckedOnSettings.getValue());
        locationCheckBox.setChecked(PreferenceHolder.preferences.clearGeoHistoryCheckedOnSettings.getValue());
        webStorageCheckBox.setChecked(PreferenceHolder.preferences.clearHtml5StorageCheckedOnSettings.getValue());
        return view;
    }

    @Override
    public final void setDialogEnabled(final boolean enabled) {
        // A false argument leaves every stored flag and all data untouched.
        if (!enabled) {
            return;
        }

        // The choices are saved before any clearing starts, so the ticks persist for the next
        // opening even if a later step throws.
        PreferenceHolder.preferences.clearCacheCheckedOnSettings.setValue(dataCheckBox.isChecked());
        PreferenceHolder.preferences.clearHistoryCheckedOnSettings.setValue(cookiesCheckBox.isChecked());
        PreferenceHolder.preferences.clearCloseHistoryCheckedOnSettings.setValue(cacheCheckBox.isChecked());
        PreferenceHolder.preferences.clearSearchKeywordsCheckedOnSettings.setValue(historyCheckBox.isChecked());
        PreferenceHolder.preferences.clearCookiesCheckedOnSettings.setValue(cookieAllCheckBox.isChecked());
        PreferenceHolder.preferences.clearFormDataCheckedOnSettings.setValue(formDataCheckBox.isChecked());
        PreferenceHolder.preferences.clearPasswordsCheckedOnSettings.setValue(passwordsCheckBox.isChecked());
        PreferenceHolder.preferences.clearGeoHistoryCheckedOnSettings.setValue(locationCheckBox.isChecked());
        PreferenceHolder.preferences.clearHtml5StorageCheckedOnSettings.setValue(webStorageCheckBox.isChecked());

        if (dataCheckBox.isChecked()) {
            TabManager.clearBrowsingData();
        }
        if (cookiesCheckBox.isChecked()) {
            ElementStore elementStore = CacheHolder.instance;
            // Both tasks are posted to their stores' queues, so the clearing runs later and this
            // method does not wait for it.
            elementStore.tasks.post(new FaviconTask(elementStore, 1));
            FeedStore feedStore = FeedStoreHolder.store;
            feedStore.visitedCache.post(new HistoryDbTask(feedStore, 2));
        }
        if (cacheCheckBox.isChecked()) {
            ThumbnailCache thumbnailCache = app.thumbnail.CacheHolder.cache;
            // Posted to the thumbnail cache's worker, again without waiting.
            thumbnailCache.worker.post(new ThumbnailCacheTask(thumbnailCache, 0));
        }
        if (historyCheckBox.isChecked()) {
            SearchHistoryDatabase database = DatabaseHolder.database;
            database.executor.post(new DatabaseOpener(database, 1));
        }
        if (cookieAllCheckBox.isChecked()) {
            // removeAllCookies exists only from Lollipop on and is given a null callback, so no
            // completion is reported; older versions use removeAllCookie instead.
            if (CommonUtils.isLollipopOrLater()) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
        }
        if (formDataCheckBox.isChecked()) {
            // The database-wide form clear is skipped from Oreo on, while the per-WebView clear
            // below runs on every version.
            if (!CommonUtils.isOreoOrLater()) {
                WebViewDatabase.getInstance(AppUtils.context).clearFormData();
            }
            TabManager tabManager = TabManager.instance;
            // The instance or its groups may be null, and either case skips the per-tab clear
            // without error.
            if (tabManager != null) {
                ArrayList<TabGroup> groups = tabManager.groups;
                if (groups != null) {
                    // Also clear the form data held by every open tab's WebView
                    for (TabGroup group : groups) {
                        for (Tab tab : (LinkedList<Tab>) group.tabs) {
                            // Tabs with no TabPage in holder are skipped, so only tabs whose page
                            // is held have their WebView form data cleared.
                            TabPage tabPage = tab.controller.holder;
                            if (tabPage != null) {
                                tabPage.webView.clearFormData();
                            }
                        }
                    }
                }
            }
        }
        if (passwordsCheckBox.isChecked()) {
            // Any exception from the saved-password clear, which runs only before Jelly Bean MR2,
            // is swallowed so that the HTTP auth clear still runs. That second call sits outside
            // the try and runs on every version.
            try {
                if (!CommonUtils.isJellyBeanMr2OrLater()) {
                    WebViewDatabase.getInstance(AppUtils.context).clearUsernamePassword();
                }
            } catch (Exception e) {
            }
            WebViewDatabase.getInstance(AppUtils.context).clearHttpAuthUsernamePassword();
        }
        if (locationCheckBox.isChecked()) {
            GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
            // A null instance skips the location clear.
            if (geolocationPermissions != null) {
                geolocationPermissions.clearAll();
            }
        }
        if (webStorageCheckBox.isChecked()) {
            // The web storage is cleared by a task on the common executor.
            // BackgroundRunnable(5) releases the gate once the web storage is cleared.
            LegalStateHolder.state.acquire();
            CommonExecutorHolder.EXECUTOR.execute(new androidx.emoji2.text.BackgroundRunnable(5));
        }
    }
}
