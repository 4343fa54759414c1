/*
 * Holds the backup entries of one category and turns them into backup files, and fills in the
 * restore preference for that category. createBackup has each entry verify against a fresh temp
 * path. It then either copies the file into a user-chosen document tree through writeBackupToTree
 * or renames it into the shared Backups.manager backup directory. writeBackupToTree relies on
 * findChildDocument to drop a same-named document before creating the new one.
 * populateRestorePreference lists the category's saved backups and sets the preference up for
 * none, one or several of them.
 */
package app.backup;

import com.seldetra.sleipnir.R;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.settings.AppNavigator;
import app.settings.DocumentUtils;
import dialog.KindedClickListener;
import app.util2.AppUtils;
import app.util2.CommonUtils;

public final class BackupManager2 {

    public static final AppNavigator LOG = AppNavigator.INSTANCE;

    public final BackupCategory type;
    /**
     * Raw list; createBackup casts it to ArrayList<BackupItem>, so every element must be a
     * BackupItem or the loop throws ClassCastException.
     */
    public final ArrayList entries = new ArrayList<>();

    public BackupManager2(BackupCategory type) {
        this.type = type;
    }

    /**
     * The new document is created directly under the tree's root document. A FileNotFoundException
     * while finding, creating or opening it prints the trace and returns with nothing written. An
     * IOException during the copy is swallowed, so the caller cannot tell whether the copy
     * succeeded.
     */
    public static void writeBackupToTree(ContentResolver cr, Uri treeUri, BackupItem entry, File source) {
        Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        OutputStream os;
        try {
            // Replace an existing document of the same name
            Uri file = findChildDocument(cr, treeUri, entry.getFileName());
            if (file != null) {
                DocumentUtils.deleteDocument(cr, file);
            }
            Uri fileUri = DocumentsContract.createDocument(cr,
                    parentUri, "application/octet-stream", entry.getFileName());
            os = cr.openOutputStream(fileUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Try-with-resources closes both the document stream and the source file even when the
        // copy fails partway.
        try (OutputStream out = os; FileInputStream is = new FileInputStream(source)) {
            CommonUtils.copyStream(is, out);
        } catch (IOException ignored) {}
    }

    /**
     * Scans the root document's children in query order and returns the tree URI of the first
     * child whose display name equals displayName exactly (case-sensitive). It returns null when
     * nothing matches, when the query yields no cursor, or when any exception is thrown; the
     * cursor is closed on every path.
     */
    public static Uri findChildDocument(ContentResolver cr, Uri treeUri, String displayName){
        Uri parentUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        Cursor cursor = null;
        try {
            cursor = cr.query(
                    parentUri,
                    new String[] {
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME
                    },
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is the display name and index 0 the document id, matching the order
                    // of the projection above.
                    String name = cursor.getString(1);
                    if(name != null && name.equals(displayName)){
                        return DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){ cursor.close(); }
        }
        return null;
    }

    /**
     * Entries are handled in list order and independently. An IOException from creating one temp
     * file skips only that entry.
     */
    public final void createBackup(ContentResolver cr, Uri saveToUri) {
        for(BackupItem entry : (ArrayList<BackupItem>) entries) {
            try {
                File temp = File.createTempFile("backup_", null, Backups.manager.tempDir);
                // createTempFile leaves an empty file behind; deleting it keeps only the unique
                // path, so verify starts from a path with no existing file.
                CommonUtils.deleteRecursively(temp, null);
                if(entry.verify(temp)) {
                    // With the tree branch, the temp copy is deleted after writing; otherwise the
                    // temp file itself becomes the backup by being moved under its entry file
                    // name.
                    if(CommonUtils.isAndroid10OrLater()) {
                        writeBackupToTree(cr, saveToUri, entry, temp);
                        temp.delete();
                    } else {
                        BackupManager manager = Backups.manager;
                        temp.renameTo(new File(manager.backupDir, entry.getFileName()));
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Three outcomes: no backups disables the preference with the backup_none text. Exactly one
     * shows its modified date and restores it on click through KindedClickListener kind 25. Two or
     * more show backup_several and open a chooser through PresetClickListener. treeUri may be
     * null, as RestoreFragment passes when it has no tree.
     */
    public final void populateRestorePreference(Preference pref, SettingsActivity activity, Uri treeUri){
        ArrayList<BackupEntry> backups;
        if((backups = BackupEntry.listBackups(this, treeUri)).isEmpty()){
            pref.setEnabled(false);
            pref.setSummary(pref.getContext().getString(R.string.backup_none));
            return;
        }
        if(backups.size() == 1){
            BackupEntry backup = backups.get(0);
            pref.setSummary(AppUtils.context.getString(R.string.backup_saved_on,
                    backup.modifiedDate));
            pref.setOnPreferenceClickListener(new KindedClickListener(25, backup));
            return;
        }
        pref.setSummary(pref.getContext().getString(R.string.backup_several));
        pref.setOnPreferenceClickListener(new PresetClickListener(this, activity));
    }
}
