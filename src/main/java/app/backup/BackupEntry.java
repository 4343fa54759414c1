/*
 * Finds which backups exist for one category and offers to restore one. listBackups builds one
 * candidate per known package suffix. Each constructor adds itself to the shared list only when
 * the category's first item has a backup file. On Android 10 and later it looks in the document
 * tree at uri and accepts only the current package's suffix; before that it checks a per-suffix
 * directory on disk. The file's modification time is formatted into modifiedDate, which
 * confirmRestore shows before handing the entry on.
 */
package app.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.seldetra.sleipnir.R;

import java.io.File;
import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.listeners.SingleChoiceListener;

public final class BackupEntry {

    public static final AppNavigator navigator = AppNavigator.INSTANCE;

    public final BackupManager2 manager;

    /**
     * Set only before Android 10, where backups live in a per-suffix directory; it stays null on
     * newer versions.
     */
    public File backupDir;
    public final Uri uri;

    public final String type;

    public final int iconRes;

    /**
     * Display text of the first item's file modification time, put into the restore confirmation
     * message.
     */
    public String modifiedDate;

    /**
     * @param backupPackage {@code _ngp}, {@code _black}, ...
     */
    public BackupEntry(BackupManager2 manager, String backupPackage, String type, int iconRes, ArrayList<BackupEntry> backups,
                       ContentResolver resolver, Uri uri) {
        this.manager = manager;
        this.type = type;
        this.iconRes = iconRes;
        this.uri = uri;

        // Every early return below leaves the entry out of backups, and reaching backups.add is
        // the only way listBackups sees it.
        if (CommonUtils.isAndroid10OrLater()) {
            if (!TextUtils.equals(backupPackage, AppUtils.getPackageSuffix())) {
                return;
            }
            // Requires entries to be non-empty: only the first item's file decides whether a
            // backup exists and how old it is.
            if (BackupManager2.findChildDocument(resolver, uri,
                    ((BackupItem) manager.entries.get(0)).getFileName()) == null) {
                return;
            }

            // 先頭の項目のファイルの更新日時をツリーから探す.
            final String fileName = ((BackupItem) manager.entries.get(0)).getFileName();
            final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                    DocumentsContract.getTreeDocumentId(uri));
            // Stays 0 if no child has the file name, and then the formatted date is that of time
            // 0.
            long lastModified = 0L;
            Cursor cursor = null;
            try {
                cursor = resolver.query(childrenUri, new String[]{"last_modified", "_display_name"},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Linear scan over the tree's children, comparing column 1 (display name) and
                    // reading column 0 (last modified) on the first match.
                    while (!cursor.isAfterLast()) {
                        String name = cursor.getString(1);
                        if (name != null && name.equals(fileName)) {
                            lastModified = cursor.getLong(0);
                            break;
                        }
                        cursor.moveToNext();
                    }
                }
            }
            catch (Exception e) {
                // A failed query is only logged, and the entry is still added with the date from
                // lastModified 0.
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            this.modifiedDate = DateUtils.formatDateTime(AppUtils.context,
                lastModified, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        }
        else {
            this.backupDir = BackupManager.backupDirFor(backupPackage);
            final File file = new File(backupDir, ((BackupItem) manager.entries.get(0)).getFileName());
            // The date is read before the existence check; for a missing file it goes unused
            // because the entry is not added.
            this.modifiedDate = DateUtils.formatDateTime(AppUtils.context,
                    file.lastModified(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);

            if (!file.exists()) {
                return;
            }
        }

        backups.add(this);
    }

    public static ArrayList<BackupEntry> listBackups(BackupManager2 manager, Uri uri) {
        ContentResolver resolver = CommonUtils.isAndroid10OrLater() ?
                AppUtils.context.getContentResolver() : null;
        final ArrayList<BackupEntry> backups = new ArrayList<>();

        // The five suffixes are distinct, so on Android 10 and later at most the one equal to
        // getPackageSuffix() can be added; before that, each one with an existing backup file is.
        new BackupEntry(manager, "", "APP_NORMAL",
                R.drawable.msg_info_small, backups, resolver, uri);

        new BackupEntry(manager, "_ngp", "APP_NGP",
                R.drawable.msg_info_small, backups, resolver, uri);
        new BackupEntry(manager, "_black", "APP_BLACK",
                R.drawable.msg_info_photocopy, backups, resolver, uri);
        new BackupEntry(manager, "_test", "APP_TEST",
                R.drawable.msg_info_dummy, backups, resolver, uri);
        new BackupEntry(manager, "_ausp", "APP_AUSP",
                R.drawable.msg_info_photocopy, backups, resolver, uri);

        return backups;
    }

    /**
     * Shows the warning with modifiedDate; only OK passes this entry to SingleChoiceListener with
     * kind 6, and cancel does nothing.
     */
    public final void confirmRestore() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(navigator.currentActivity());
        dialog.setTitle(R.string.data_restore_caution_title);
        dialog.setMessage(AppUtils.context.getString(R.string.data_restore_caution_message, modifiedDate));
        dialog.setPositiveButton(android.R.string.ok,
                new SingleChoiceListener(6, this));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }
}
