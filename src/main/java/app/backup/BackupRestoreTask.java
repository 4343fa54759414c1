/*
 * Restores every item of one backup category in the background, then returns a PayloadRunnable
 * with code 22. On Android 10 and later each item's file is looked up as a child of the tree uri,
 * and before that as a file in dir. Items without a backup file are skipped while the rest are
 * still restored.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;

import com.seldetra.sleipnir.R;

import java.io.File;
import java.util.ArrayList;

import app.settings.BaseActivity;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import base.BaseDialog;

public final class BackupRestoreTask extends BaseDialog {
    public final BackupManager2 category;
    public final File dir;

    public final Uri uri;

    public BackupRestoreTask(BackupManager2 category, BaseActivity activity, Uri uri, File backupDir) {
        super(activity, R.string.dialog_title_backup_restore);
        this.category = category;
        this.uri = uri;
        this.dir = backupDir;
    }

    @Override
    public final Runnable loadInBackground() {
        ContentResolver resolver = CommonUtils.isAndroid10OrLater() ?
                AppUtils.context.getContentResolver() : null;

        // Assumes every entry of the category is a BackupItem; restoreTo receives either the child
        // document or the file, with the unused arguments null.
        for (BackupItem item : (ArrayList<BackupItem>) category.entries) {
            if (CommonUtils.isAndroid10OrLater()) {
                final Uri childUri = BackupManager2.findChildDocument(resolver, uri, item.getFileName());
                if(childUri != null) {
                    item.restoreTo(null, resolver, childUri);
                }
            } else {
                final File file = new File(dir, item.getFileName());
                if (file.exists()) {
                    item.restoreTo(file, null, null);
                }
            }
        }
        return new androidx.activity.PayloadRunnable(22, this);
    }
}
