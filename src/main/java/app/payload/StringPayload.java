package app.payload;

import app.http.HttpBody;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The text is encoded once, in the given charset; a null charset means UTF-8.
 */
public class StringPayload extends HttpBody {
    public final byte[] content;

    public StringPayload(String text, String charset) throws UnsupportedEncodingException {
        this.content = text.getBytes(charset == null ? "UTF-8" : charset);
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        out.write(this.content);
    }
}
