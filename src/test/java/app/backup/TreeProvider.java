/*
 * Serves one folder on disk to the app as a document tree, so the app's folder-picker flow can run
 * in tests. install points the shared static root at the folder, creates the provider under
 * authority "tree" and registers file streams for each of the nine backup names. query, call and
 * file all resolve against that root, so the latest install decides which folder every later
 * request sees. Document ids are "root" for the folder and "root/<name>" for a file in it.
 */
package app.backup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static org.robolectric.Shadows.shadowOf;

/** The host's document tree, as the folder picker gives it: one folder on disk under authority "tree". */
public class TreeProvider extends ContentProvider {
    public static File root;

    /** Registers the provider over dir and returns the tree uri a user's pick gives back. */
    public static Uri install(File dir) {
        // Set before the provider is created, because query and call read it on every request.
        root = dir;
        dir.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = "tree";
        Robolectric.buildContentProvider(TreeProvider.class).create(info);
        Uri tree = DocumentsContract.buildTreeDocumentUri("tree", "root");
        // The documents' streams (this Robolectric cannot close a provider's ParcelFileDescriptor on Java 17)
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (String name : NAMES) {
            // Streams are registered only for the names in NAMES, each bound to the file of that
            // name in dir. The file need not exist yet, since FileOutputStream creates it when
            // opened and mkdirs above made the folder.
            Uri doc = DocumentsContract.buildDocumentUriUsingTree(tree, "root/" + name);
            File f = new File(dir, name);
            resolver.registerInputStreamSupplier(doc, () -> {
                try { return new FileInputStream(f); } catch (IOException e) { throw new IllegalStateException(e); }
            });
            resolver.registerOutputStreamSupplier(doc, () -> {
                try { return new FileOutputStream(f); } catch (IOException e) { throw new IllegalStateException(e); }
            });
        }
        return tree;
    }

    static final String[] NAMES = {"preferences", "custombuttons", "thumbnails", "dalvatra", "viewmodes",
            "bookmarks", "tabs", "extensions", "autofill"};

    /** Idles the main looper until done holds (background queues run meanwhile). */
    public static void waitFor(BooleanSupplier done) {
        // At most 600 rounds of 50 ms, about 30 seconds. The loop ends silently on timeout or
        // interrupt, so callers assert afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File file(String id) {
        // For example "root/tabs" loses its five-character "root/" prefix and maps to the file
        // tabs inside root.
        return id.equals("root") ? root : new File(root, id.substring(5));
    }

    static void row(MatrixCursor c, File f) {
        c.addRow(new Object[] {"root/" + f.getName(), f.getName(), f.lastModified()});
    }

    @Override public boolean onCreate() { return true; }

    /** Lists the folder's children: document id, display name, last modified (the columns the app asks for). */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {"document_id", "_display_name", "last_modified"});
        String[] names = root.list();
        if (names != null) for (String n : names) row(c, new File(root, n));
        MatrixCursor out = new MatrixCursor(projection);
        while (c.moveToNext()) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                int col = c.getColumnIndex(projection[i]);
                // Each requested column is looked up in the three-column cursor; index 2 is
                // last_modified and is copied as a long, the others as strings.
                values[i] = col == 2 ? (Object) c.getLong(col) : c.getString(col);
            }
            out.addRow(values);
        }
        return out;
    }

    /** createDocument and deleteDocument, as DocumentsContract calls them. */
    @Override public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        Bundle out = new Bundle();
        if (method.equals("android:createDocument")) {
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            try {
                // createNewFile leaves an existing file of that name untouched, and the returned
                // uri places the new document under the uri passed in the extras.
                new File(root, name).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, "root/" + name));
        } else if (method.equals("android:deleteDocument")) {
            file(DocumentsContract.getDocumentId(uri)).delete();
        }
        return out;
    }


    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
