/*
 * Cancels the pending HTTP authentication request when the dialog is dismissed without a button,
 * such as by the back key.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {
    public final HttpAuthHandler handler;
    public HttpAuthCancelListener(HttpAuthHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        handler.cancel();
    }
}
