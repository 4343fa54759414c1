package app.backup;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The host's document tree, as the folder picker gives it: one folder on disk under authority "tree". */
public class TreeProvider extends DocumentsProvider {
    public static File root;

    /** Registers the provider over dir and returns the tree uri a user's pick gives back. */
    public static Uri install(File dir) {
        root = dir;
        dir.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = "tree";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(TreeProvider.class).create(info);
        return DocumentsContract.buildTreeDocumentUri("tree", "root");
    }

    /** Idles the main looper until done holds (background queues run meanwhile). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File file(String id) {
        return id.equals("root") ? root : new File(root, id.substring(5));
    }

    void row(MatrixCursor c, String id) {
        File f = file(id);
        c.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified()).add(Document.COLUMN_FLAGS,
                        Document.FLAG_SUPPORTS_DELETE | Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_WRITE);
    }

    static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS};

    @Override public boolean onCreate() { return true; }

    @Override public Cursor queryRoots(String[] projection) { return new MatrixCursor(new String[0]); }

    @Override public Cursor queryDocument(String id, String[] projection) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
        row(c, id);
        return c;
    }

    @Override public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
        String[] names = root.list();
        if (names != null) for (String n : names) row(c, "root/" + n);
        return c;
    }

    @Override public boolean isChildDocument(String parentId, String id) { return id.startsWith(parentId); }

    @Override public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        try {
            new File(root, displayName).createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return "root/" + displayName;
    }

    @Override public void deleteDocument(String id) { file(id).delete(); }

    @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
    }
}
