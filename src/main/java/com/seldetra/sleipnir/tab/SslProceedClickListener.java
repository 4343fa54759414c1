/*
 * A dialog button listener that lets a page load continue despite its SSL error by calling proceed
 * on the pending SslErrorHandler.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslProceedClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;
    public SslProceedClickListener(SslErrorHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
