/*
 * Restores stored data from a backup stream and lists bookmark children, with the job chosen by
 * kind. Kinds 0, 1, 3, 4 and the default go to restore. restore reads from a content Uri on
 * Android 10 or later and from a File otherwise, overwrites the target's own file, then reloads or
 * reopens the target. Kind 2 reuses the fields for other types: file holds the parent
 * BookmarkNode, resolver the BookmarkSortOrder, and uri an optional list of child ids in manual
 * order.
 */
package actionable;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.autofill.AutofillStore;
import app.backup.BackupItem;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkSortOrder;
import app.bookmark.SortKeyComparator;
import dialog.ObjectWrapper;
import app.elements.ScriptDatabase;
import app.thumbnail.ThumbnailCache;
import app.urlrule.UrlRuleDatabase;
import app.util2.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class StreamCopyTask implements Callable {

    /**
     * 0 restores custom buttons, 1 autofill, 2 lists bookmark children, 3 restores the script
     * database, 4 the thumbnail cache, and any other value the URL rule database.
     */
    public final int kind;
    public final BackupItem source;
    public final Object resolver;
    public final Object uri;
    public final Object file;

    /**
     * The script database restore is built directly, with kind fixed at 3.
     */
    public StreamCopyTask(ScriptDatabase scriptDatabase, ContentResolver resolver, Uri uri, File file) {
        this.kind = 3;
        this.source = scriptDatabase;
        this.resolver = resolver;
        this.uri = uri;
        this.file = file;
    }

    /**
     * The fields are typed Object because their meaning changes with kind, as with kind 2.
     */
    public StreamCopyTask(BackupItem source, Object file, Object resolver, Object uri, int kind) {
        this.kind = kind;
        this.source = source;
        this.resolver = resolver;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return restore();
            case 1:
                return restore();
            case 2:
                BookmarkDatabase bookmarkDatabase = (BookmarkDatabase) source;
                BookmarkNode bookmarkNode = (BookmarkNode) file;
                SQLiteDatabase db = bookmarkDatabase.db;
                String rowId = bookmarkNode.rowId.toString();
                Cursor query = db.query("elements", BookmarkDatabase.ELEMENT_COLUMNS, "parent=?", new String[]{rowId}, null, null, null);
                ObjectWrapper dbCursor = new ObjectWrapper(query);
                // Children are keyed by row id, so each child appears once and can be removed as
                // it is placed.
                HashMap hashMap = new HashMap(dbCursor.getCount2());
                while (dbCursor.moveToNext2()) {
                    BookmarkNode readElement = bookmarkDatabase.readElement(dbCursor);
                    hashMap.put(readElement.rowId, readElement);
                }
                dbCursor.close2();
                BookmarkSortOrder bookmarkSortOrder = (BookmarkSortOrder) resolver;
                ArrayList arrayList = new ArrayList();
                // In manual order the listed ids come first, in list order, and ids with no
                // matching child are skipped. Children missing from the list are appended
                // afterwards in the map's unspecified iteration order.
                if (bookmarkSortOrder == BookmarkSortOrder.MANUAL) {
                    LinkedList linkedList = (LinkedList) uri;
                    ArrayList ordered = new ArrayList(hashMap.size());
                    if (linkedList != null) {
                        Iterator it = linkedList.iterator();
                        while (it.hasNext()) {
                            Long l = (Long) it.next();
                            // A null id in the list throws NullPointerException here.
                            l.getClass();
                            BookmarkNode child = (BookmarkNode) hashMap.get(l);
                            if (child != null) {
                                ordered.add(child);
                                hashMap.remove(l);
                            }
                        }
                    }
                    Iterator remaining = hashMap.values().iterator();
                    while (remaining.hasNext()) {
                        ordered.add((BookmarkNode) remaining.next());
                    }
                    return ordered;
                }
                arrayList.addAll(hashMap.values());
                // Other orders sort with that order's comparator; when none exists, the children
                // stay in map iteration order.
                SortKeyComparator forType = BookmarkNode.forType(bookmarkSortOrder);
                if (forType != null) {
                    Collections.sort(arrayList, forType);
                }
                return arrayList;
            case 3:
                return restore();
            case 4:
                return restore();
            default:
                return restore();
        }
    }

    /**
     * Each branch writes the backup stream over the store's own file and reloads afterwards,
     * whether or not the write worked. It returns true only when the write reported success.
     */
    public final Boolean restore() {
        boolean restored = false;
        switch (kind) {
            case 0:
                CustomButtonStore customButtonStore = (CustomButtonStore) source;
                try {
                    InputStream inputStream;
                    // Android 10 and later read the backup through the ContentResolver and Uri;
                    // older versions open the File directly.
                    if (CommonUtils.isAndroid10OrLater()) {
                        inputStream = ((ContentResolver) resolver).openInputStream((Uri) uri);
                    } else {
                        inputStream = new FileInputStream((File) file);
                    }
                    try {
                        restored = CommonUtils.writeStreamToFile(customButtonStore.file, inputStream);
                    } finally {
                        // The stream is closed even when the write throws.
                        inputStream.close();
                    }
                } catch (IOException unused) {
                }
                // The buttons are reloaded even after a failed or partial write, so the store
                // reflects whatever the file now holds.
                customButtonStore.loadButtons();
                return Boolean.valueOf(restored);
            case 1:
                AutofillStore autofillStore = (AutofillStore) source;
                try {
                    InputStream inputStream;
                    if (CommonUtils.isAndroid10OrLater()) {
                        inputStream = ((ContentResolver) resolver).openInputStream((Uri) uri);
                    } else {
                        inputStream = new FileInputStream((File) file);
                    }
                    try {
                        restored = CommonUtils.writeStreamToFile(autofillStore.file, inputStream);
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException unused) {
                }
                // The autofill data is reloaded the same way, whatever the write returned.
                AutofillStore.load(autofillStore);
                return Boolean.valueOf(restored);
            case 3:
                ScriptDatabase scriptDatabase = (ScriptDatabase) source;
                File scriptFile = new File(scriptDatabase.database.getPath());
                // The database is closed before its file is overwritten and reopened afterwards,
                // even when the stream could not be opened.
                scriptDatabase.database.close();
                try {
                    InputStream inputStream;
                    if (CommonUtils.isAndroid10OrLater()) {
                        inputStream = ((ContentResolver) resolver).openInputStream((Uri) uri);
                    } else {
                        inputStream = new FileInputStream((File) file);
                    }
                    boolean copied;
                    try {
                        copied = CommonUtils.writeStreamToFile(scriptFile, inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // restored is set only after the stream has closed, so an IOException from
                    // opening, writing or closing leaves it false.
                    restored = copied;
                } catch (IOException unused) {
                }
                ScriptDatabase.openDatabase(scriptDatabase);
                return Boolean.valueOf(restored);
            case 4:
                ThumbnailCache thumbnailCache = (ThumbnailCache) source;
                File thumbnailFile = new File(thumbnailCache.db.getPath());
                // The thumbnail database follows the same close, overwrite and reopen sequence.
                thumbnailCache.db.close();
                try {
                    InputStream inputStream;
                    if (CommonUtils.isAndroid10OrLater()) {
                        inputStream = ((ContentResolver) resolver).openInputStream((Uri) uri);
                    } else {
                        inputStream = new FileInputStream((File) file);
                    }
                    boolean copied;
                    try {
                        copied = CommonUtils.writeStreamToFile(thumbnailFile, inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // As with the script database, a failed close leaves the result false.
                    restored = copied;
                } catch (IOException unused) {
                }
                ThumbnailCache.openDatabase(thumbnailCache, null);
                return Boolean.valueOf(restored);
            default:
                UrlRuleDatabase urlRuleDatabase = (UrlRuleDatabase) source;
                File ruleFile = new File(urlRuleDatabase.database.getPath());
                // The URL rule database follows the same close, overwrite and reopen sequence, for
                // kind 5 and any other unlisted kind.
                urlRuleDatabase.database.close();
                try {
                    InputStream inputStream;
                    if (CommonUtils.isAndroid10OrLater()) {
                        inputStream = ((ContentResolver) resolver).openInputStream((Uri) uri);
                    } else {
                        inputStream = new FileInputStream((File) file);
                    }
                    boolean copied;
                    try {
                        copied = CommonUtils.writeStreamToFile(ruleFile, inputStream);
                    } finally {
                        inputStream.close();
                    }
                    restored = copied;
                } catch (IOException unused) {
                }
                // The rule database is reopened whatever happened above, so later queries have an
                // open handle.
                UrlRuleDatabase.openDatabase(urlRuleDatabase);
                return Boolean.valueOf(restored);
        }
    }
}
