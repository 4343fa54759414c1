/*
 * Cancels the pending SSL error request when the dialog is dismissed without a button, so the
 * handler still gets an answer.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelDialogListener implements DialogInterface.OnCancelListener {
    public final SslErrorHandler handler;
    public SslCancelDialogListener(SslErrorHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        handler.cancel();
    }
}
