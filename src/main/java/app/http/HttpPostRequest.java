package app.http;

import app.ui.action.ActionBase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A POST of body. A null body sends the POST without content.
 */
public final class HttpPostRequest extends ActionBase {
    public HttpBody body;

    public HttpPostRequest(String url) {
        super(url);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * Writes the body with its content type; this sends the request.
     */
    @Override
    public void writeBody() throws IOException {
        if (this.body == null) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) this.target;
        connection.setDoOutput(true);
        if (this.body.contentType != null) {
            connection.setRequestProperty("Content-Type", this.body.contentType);
        }
        OutputStream out = connection.getOutputStream();
        try {
            this.body.writeTo(out);
        } finally {
            out.close();
        }
    }
}
