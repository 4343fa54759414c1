/*
 * Loads a URL into a tab after routing it, and only URLs classified as DelegationMode.KnownScheme
 * are loaded. A *.slex.js path is loaded as a script, and a URL that a UrlRule opens itself ends
 * here; in both cases the owner's loading is stopped if the tab has no WebView yet. Otherwise the
 * WebView is created on demand, the rule is applied, and the URL is loaded.
 */
package com.seldetra.sleipnir.tab;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.elements.DatabaseHolder;
import app.elements.ScriptDatabase;
import app.elements.ScriptLoadTask;
import app.settings.AppNavigator;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;

public final class UrlLoadTask implements Runnable {
    public final WebViewHolder tab;
    public final String url;
    public final byte[] postData;
    public final String referrer;

    public UrlLoadTask(WebViewHolder tab, String url, String referrer) {
        this.tab = tab;
        this.url = url;
        // This constructor leaves postData null, so every load it sets up sends none.
        this.postData = null;
        this.referrer = referrer;
    }

    @Override
    public final void run() {
        String url = this.url;
        if (!TextUtils.isEmpty(url)) {
            TabEventSink sink = WebViewHolder.resolveExternalUrl(url);
            WebViewHolder tab = this.tab;
            if ((DelegationMode) sink.sink == DelegationMode.KnownScheme) {
                // The resolver may return a rewritten URL in owner; an empty one keeps the
                // original.
                if (!TextUtils.isEmpty((String) sink.owner)) url = (String) sink.owner;
                AppNavigator spec = ScriptDatabase.activityHolder;
                ScriptDatabase db = DatabaseHolder.database;
                String path = Uri.parse(url).getLastPathSegment();
                if (path != null && path.toLowerCase().endsWith(".slex.js")) {
                    ScriptLoadTask job = new ScriptLoadTask(db, url, path, null);
                    job.execute(new Void[0]);
                    // Without a WebView, the owner's loading is stopped here, since no page load
                    // follows.
                    if (tab.holder == null) tab.owner.stopLoading();
                    return;
                }
                String[] cols = UrlRuleDatabase.columnNames;
                UrlRule rule = (UrlRule) RuleStoreHolder.ruleStore.queryByUrl(url).get();
                if (rule != null && rule.openUrl(url)) {
                    if (tab.holder == null) tab.owner.stopLoading();
                    return;
                }
                if (tab.holder == null) {
                    tab.createWebView();
                    // disableJsForFile runs only for a newly created WebView, before its first
                    // load.
                    WebViewHolder.disableJsForFile(tab.holder.webView, url);
                }
                tab.applyEntry(rule);
                // javascript: URLs are decoded and run without updating the tab's URL or
                // scheduling a refresh; other URLs are first recorded with an empty title.
                if (URLUtil.isJavaScriptUrl(url)) {
                    tab.holder.loadUrl(Uri.decode(url), this.referrer, this.postData);
                } else {
                    WebViewHolder.onUrlChanged(tab, url, "");
                    tab.holder.loadUrl(url, this.referrer, this.postData);
                    tab.scheduleRefresh();
                }
            } else {
                if (tab.holder == null) {
                    tab.owner.stopLoading();
                }
            }
        }
    }
}
