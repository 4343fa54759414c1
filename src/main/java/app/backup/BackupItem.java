/*
 * Describes one backup file: its file name, a check against a temp file, and restoring it.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;

public interface BackupItem {
    String getFileName();
    boolean verify(File tempTarget);
    boolean restoreTo(File originalTarget, ContentResolver cr, Uri treeUri);
}
