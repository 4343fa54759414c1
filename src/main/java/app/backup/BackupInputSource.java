/*
 * Opens a backup file for reading as a StreamSource, through the resolver and a content URI on
 * Android 10 and later, or from a plain File before that.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.util2.CommonUtils;
import app.util2.StreamSource;

public final class BackupInputSource implements StreamSource {

    public final ContentResolver resolver;
    public final Uri uri;
    public final File file;

    public BackupInputSource(ContentResolver resolver, Uri uri, File file, int kind) {
        this.kind = kind;
        this.resolver = resolver;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public final InputStream open() throws FileNotFoundException {
        // Every kind takes the same path, so the result depends only on the Android version;
        // resolver and uri must be set on newer versions, and file on older ones.
        switch (kind) {
        case 0:
            return CommonUtils.isAndroid10OrLater() ?
                    resolver.openInputStream(uri) : new FileInputStream(file);
        case 1:
            return CommonUtils.isAndroid10OrLater() ?
                    resolver.openInputStream(uri) : new FileInputStream(file);
        default:
            return CommonUtils.isAndroid10OrLater() ?
                    resolver.openInputStream(uri) : new FileInputStream(file);
        }
    }

    public final int kind;
}
