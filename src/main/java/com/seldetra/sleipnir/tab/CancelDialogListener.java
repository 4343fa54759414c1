/*
 * Turns the cancellation of a dialog into the matching "no" answer for the request the dialog was
 * shown for, chosen by type. Type 0 denies a WebView PermissionRequest, 1 sends a held Message and
 * clears the client's resubmit flag, 2 cancels an HTTP auth prompt, and any other value cancels an
 * SSL error prompt.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {

    /**
     * Chooses the cast applied to payload in onCancel; only type 1 also uses target, as a
     * TabWebViewClient.
     */
    public final int type;
    public final Object target;
    public final Object payload;

    public CancelDialogListener(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                ((PermissionRequest) this.payload).deny();
                return;
            // The resubmit flag is cleared even when sending throws, because the exception is
            // caught and printed first.
            case 1:
                try {
                    ((Message) this.payload).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TabWebViewClient) this.target).resubmitPrompted = false;
                return;
            case 2:
                ((HttpAuthHandler) this.payload).cancel();
                return;
            default:
                ((SslErrorHandler) this.payload).cancel();
                return;
        }
    }
}
