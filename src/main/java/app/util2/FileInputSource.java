/*
 * StreamSource over a file: each open() call creates a new FileInputStream, which the caller must
 * close. It throws FileNotFoundException if the file is missing or cannot be opened.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileInputSource implements StreamSource {
    public final File file;

    public FileInputSource(File file) {
        this.file = file;
    }

    @Override
    public final InputStream open() throws FileNotFoundException {
        return new FileInputStream(this.file);
    }
}
