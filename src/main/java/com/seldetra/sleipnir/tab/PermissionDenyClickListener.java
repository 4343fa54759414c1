/*
 * Negative button of the camera and microphone dialog: records a refusal for the origin for each
 * resource the page asked for, then denies the WebView request.
 */
package com.seldetra.sleipnir.tab;

import android.Manifest;
import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionDenyClickListener implements DialogInterface.OnClickListener {

    public final boolean wantsCamera;
    public final String origin;
    public final boolean wantsAudio;
    public final PermissionRequest request;

    public PermissionDenyClickListener(boolean wantsCamera,
                                        String origin,
                                        boolean wantsAudio,
                                        PermissionRequest request) {
        this.wantsCamera = wantsCamera;
        this.origin = origin;
        this.wantsAudio = wantsAudio;
        this.request = request;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (wantsCamera) {
            // The value 1 is the state PermissionRequestRunnable treats as a stored refusal, so a
            // later request from this origin for this resource is denied without a dialog.
            TabManager.instance.putTabIndex(1, origin, Manifest.permission.CAMERA);
        }
        if (wantsAudio) {
            TabManager.instance.putTabIndex(1, origin, Manifest.permission.RECORD_AUDIO);
        }

        request.deny();
    }
}
