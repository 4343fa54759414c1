/*
 * A dialog button listener that refuses a pending HTTP authentication request by calling cancel on
 * its handler, whichever button it is attached to.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class HttpAuthCancelClickListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler handler;
    public HttpAuthCancelClickListener(HttpAuthHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
