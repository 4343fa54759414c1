/*
 * Completes the blob path begun in DownloadListenerImpl: the script's reply is routed into the
 * same permission-gated DownloadStarter that ordinary downloads use.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.main.MainActivity;

import anim.AnimUtils;
import app.util2.DownloadStarter;
import app.util2.ThreadSafeCallback;

/**
 * Receives the data URL produced by the blob download script. Nothing starts unless it is a data
 * URL.
 */
public final class StoragePermissionCallback extends ThreadSafeCallback {

    public final DownloadListenerImpl listener;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;

    /**
     * Keeps the header values from onDownloadStart, since the script reply carries only the
     * converted URL.
     */
    public StoragePermissionCallback(DownloadListenerImpl listener, String userAgent, String contentDisposition, String mimeType) {
        this.listener = listener;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public final void handle(Object data) {
        String safeBlobUrl = (String) data;
        // The data URL replaces the blob URL as the download source, while the page URL is read
        // from the tab at reply time.
        if (AnimUtils.isDataUrl(safeBlobUrl)) {
            MainActivity activity = WebViewHolder.app.activity;
            DownloadListenerImpl impl = this.listener;
            String pageUrl = impl.tab.url;
            DownloadStarter task =
                    new DownloadStarter(activity,
                            safeBlobUrl, this.userAgent, this.contentDisposition, this.mimeType, pageUrl);
            activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", task);
        }
    }
}
