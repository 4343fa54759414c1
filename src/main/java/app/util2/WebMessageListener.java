/*
 * Listens on the local port of the channel that PostMessageCallback creates, and passes the first
 * message's data to that owner's ResultCallback when the data is not empty.
 */
package app.util2;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import anim.AnimUtils;

public final class WebMessageListener extends WebMessagePort.WebMessageCallback {
    public final PostMessageCallback owner;

    public WebMessageListener(PostMessageCallback postMessageCallback) {
        this.owner = postMessageCallback;
    }

    @Override
    // android.webkit.WebMessagePort.WebMessageCallback
    public final void onMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
        String data = webMessage.getData();
        if (AnimUtils.isNotEmpty(data)) {
            this.owner.callback.receive(data);
        }
        // The port is closed after any message, empty or not, so each channel delivers at most one
        // reply.
        webMessagePort.close();
    }
}
