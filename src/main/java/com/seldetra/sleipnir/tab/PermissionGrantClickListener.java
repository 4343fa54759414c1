/*
 * Positive button of the camera and microphone dialog: records a grant for the origin for each
 * requested resource, then grants the WebView request with its original resource list.
 */
package com.seldetra.sleipnir.tab;

import android.Manifest;
import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionGrantClickListener implements DialogInterface.OnClickListener {

    public final boolean wantsCamera;
    public final String origin;
    public final boolean wantsAudio;
    public final PermissionRequest request;
    public final String[] mMRequestedResources;
    public final WebViewHolder.CustomWebChromeClient client;

    public PermissionGrantClickListener(WebViewHolder.CustomWebChromeClient webViewHolder,
                                 boolean wantsCamera,
                                 String origin,
                                 boolean wantsAudio,
                                 PermissionRequest request,
                                 String[] mMRequestedResources) {
        this.client = webViewHolder;
        this.wantsCamera = wantsCamera;
        this.origin = origin;
        this.wantsAudio = wantsAudio;
        this.request = request;
        this.mMRequestedResources = mMRequestedResources;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (wantsCamera) {
            // Stored state 2 is what PermissionRequestRunnable counts as granted; once every
            // resource of a later request from the origin has it, that request is granted with no
            // dialog.
            TabManager.instance.putTabIndex(2, origin, Manifest.permission.CAMERA);
        }
        if (wantsAudio) {
            TabManager.instance.putTabIndex(2, origin, Manifest.permission.RECORD_AUDIO);
        }

        // Passes the WebView resource names as they were requested, not the Android permission
        // names stored above.
        WebViewHolder.CustomWebChromeClient.grantPermissions(request, mMRequestedResources);
    }
}
