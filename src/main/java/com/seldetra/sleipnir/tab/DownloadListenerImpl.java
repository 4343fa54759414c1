/*
 * Decides how a WebView download request is handled. Blob URLs are handed to a page script, which
 * reports back through StoragePermissionCallback. When the ask-when-downloading preference is on
 * and the response is not an attachment, the URL is first offered to another app through an
 * ACTION_VIEW intent. A request not claimed there ends in one of two paths: files named *.slex.js
 * are loaded by ScriptLoadTask, and all others go to a DownloadStarter through the storage
 * permission request.
 */
package com.seldetra.sleipnir.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.seldetra.sleipnir.main.MainActivity;

import app.elements.DatabaseHolder;
import app.elements.ScriptDatabase;
import app.elements.ScriptLoadTask;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.DownloadStarter;
import app.util2.PostMessageCallback;

public final class DownloadListenerImpl implements DownloadListener {
    public final WebViewHolder tab;

    public DownloadListenerImpl(WebViewHolder tab) {
        this.tab = tab;
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.-_?=&#%+~@,;".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                // Takes as many leading zeros as are needed to make four hex digits; a char never
                // exceeds 0xFFFF, so hex has one to four digits.
                sb.append("\\u").append("0000", hex.length(), 4).append(hex);
            }
        }
        return sb.toString();
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        // A blob URL is handled only through the page script; before KitKat, or when the tab has
        // no WebView, the request is dropped and the method returns.
        if (!TextUtils.isEmpty(url) && url.startsWith("blob:")) {
            TabWebView wv = this.tab.holder.webView;
            StoragePermissionCallback callback =
                    new StoragePermissionCallback(this, userAgent, contentDisposition, mimeType);
            if (wv != null && CommonUtils.isKitKatOrLater()) {
                // A random tag pairs this script's reply with its PostMessageCallback.
                String messageId = "MsgId_" + CommonUtils.randomAlphanumeric(4);
                String script;
                synchronized (WebViewHolder.class) {
                    // The asset is read once and cached in a static shared by all tabs. The class
                    // lock keeps concurrent first calls from reading it twice, and a failed read
                    // leaves it empty so that the next blob download retries.
                    if (TextUtils.isEmpty(WebViewHolder.blobScript)) {
                        try {
                            WebViewHolder.blobScript = AppUtils.readAsset("blob_dl.js");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    script = WebViewHolder.blobScript;
                }
                wv.evaluateJavascript(String.format(script, escapeJsString(url), messageId),
                        new PostMessageCallback(wv, callback, messageId));
            }
            return;
        } else if (PreferenceHolder.preferences.detailsAskWhenDownloading.getValue() &&
                (contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) &&
                (TextUtils.isEmpty(url) || !url.startsWith("file://"))) {
            String suggestedMimeType;
            // With no MIME type from the server, one is guessed from the URL's extension; an
            // unknown extension leaves it empty, and the intent then carries data only.
            if (TextUtils.isEmpty(mimeType)) {
                String baseUrl = MimeTypeMap.getFileExtensionFromUrl(url);
                MimeTypeMap map = MimeTypeMap.getSingleton();
                suggestedMimeType = map.getMimeTypeFromExtension(baseUrl);
                if (suggestedMimeType == null) {
                    suggestedMimeType = "";
                }
            } else {
                suggestedMimeType = mimeType;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri parsedUri = Uri.parse(url);
            if (TextUtils.isEmpty(suggestedMimeType)) {
                intent.setData(parsedUri);
            } else {
                intent.setDataAndType(parsedUri, suggestedMimeType);
            }
            ResolveInfo info = null;
            try {
                PackageManager pm = AppUtils.context.getPackageManager();
                info = pm.resolveActivity(intent, 65536);
            } catch (Exception e) {
            }
            // When no activity resolves, or the lookup throws, nothing else can open the URL, so
            // the download proceeds.
            if (info == null) {
                // OK to download
            } else {
                AppNavigator navigator = WebViewHolder.app;
                Activity currentActivity = navigator.currentActivity();
                ComponentName componentName = currentActivity.getComponentName();
                // If the match is the very activity now in front, the intent would only reopen it,
                // so the download goes ahead instead.
                if (componentName.getPackageName().equals(info.activityInfo.packageName) &&
                        componentName.getClassName().equals(info.activityInfo.name)) {
                    // OK to download
                } else {
                    try {
                        navigator.currentActivity().startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // A failed launch falls through to the download below.
                        Uri parsedUri1 = Uri.parse(url);
                        parsedUri1.getScheme();
                        Log.getStackTraceString(e);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        AppNavigator spec = ScriptDatabase.activityHolder;
        ScriptDatabase db = DatabaseHolder.database;
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The check ignores case, so "Tool.SLEX.JS" is loaded as a script instead of being saved.
        if (!fileName.toLowerCase().endsWith(".slex.js")) {
            MainActivity activity = WebViewHolder.app.activity;
            String pageUrl = this.tab.url;
            DownloadStarter task =
                    new DownloadStarter(activity, url, userAgent, contentDisposition, mimeType, pageUrl);
            // The DownloadStarter is handed to the storage permission request rather than run
            // directly.
            activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", task);
            return;
        }
        ScriptLoadTask job = new ScriptLoadTask(db, url, fileName, null);
        job.execute(new Void[0]);
    }
}
