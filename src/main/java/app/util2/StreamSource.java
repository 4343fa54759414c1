/*
 * Something that can open an InputStream on request, failing with FileNotFoundException when it
 * cannot.
 */
package app.util2;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface StreamSource {
    InputStream open() throws FileNotFoundException;
}
