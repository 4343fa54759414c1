package app.http;

import app.ui.action.ActionBase;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * Kind 0 is a GET. Kind 1 is a HEAD, which asks for the headers alone (DownloadTask's file name
 * probe); HttpResponse then reads no body.
 */
public final class HttpGetRequest extends ActionBase {
    public final int kind;

    public HttpGetRequest(String url, int kind) {
        super(url);
        this.kind = kind;
        // The base constructor asked for the method before kind was set, so HEAD is set here.
        if (kind == 1 && this.target != null) {
            try {
                ((HttpURLConnection) this.target).setRequestMethod("HEAD");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getRequestMethod() {
        return this.kind == 1 ? "HEAD" : "GET";
    }
}
