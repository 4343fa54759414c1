/*
 * Deletes a document through DocumentsContract, passing FileNotFoundException on to the caller.
 */
package app.settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;

public abstract class DocumentUtils {

    public static void deleteDocument(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        DocumentsContract.deleteDocument(contentResolver, uri);
    }
}
