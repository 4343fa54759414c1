/*
 * A dialog button listener that refuses a page load with an SSL error by calling cancel on its
 * pending SslErrorHandler.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;
    public SslCancelClickListener(SslErrorHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
