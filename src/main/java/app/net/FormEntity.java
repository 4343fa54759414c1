package app.net;

import app.http.HttpBody;
import app.util2.FormEncodedStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Streams the form-encoded parameters as the body. The stream is used up by one write.
 */
public final class FormEntity extends HttpBody {
    public final FormEncodedStream stream;

    public FormEntity(FormEncodedStream stream) {
        this.stream = stream;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = this.stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
