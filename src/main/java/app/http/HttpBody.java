package app.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body. contentType is sent as the Content-Type header; null sends none.
 */
public abstract class HttpBody {
    public String contentType;

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
