package app.util2;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the bytes of an icon that is not fetched over HTTP: a data: URI (base64 or plain), or any
 * uri the content resolver opens (content:, file:, android.resource:).
 */
public final class ScriptCache {
    public static byte[] load(String uri) throws IOException {
        if (uri.startsWith("data:")) {
            int comma = uri.indexOf(',');
            if (comma < 0) {
                throw new IOException("malformed data uri");
            }
            String data = uri.substring(comma + 1);
            if (uri.substring(0, comma).endsWith(";base64")) {
                return Base64.decode(data, Base64.DEFAULT);
            }
            return Uri.decode(data).getBytes("UTF-8");
        }
        InputStream in = AppUtils.context.getContentResolver().openInputStream(Uri.parse(uri));
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
