package app.util2;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import anim.AnimUtils;
import app.http.HttpGetRequest;
import app.thumbnail.ThumbnailCache;
import app.thumbnail.ThumbnailEntry;
import app.ui.action.ActionBase;
import dialog.ObjectWrapper;

/**
 * A background task that either determines the file name of a download or stores a thumbnail,
 * depending on the kind it was created with.
 */
public final class DownloadTask implements Callable<Object> {
  /**
   * The kind of work done by this task.
   */
  public final int kind;
  /**
   * The URL the task works on.
   */
  public final String url;
  /**
   * The content disposition of a download, or the row ID of a thumbnail.
   */
  public final Object id;
  /**
   * The MIME type of a download, or the thumbnail entry to store.
   */
  public final Object entry;
  /**
   * The referer of a download, or the parent ID of a thumbnail.
   */
  public final Object parentId;
  /**
   * The user agent of a download, or the thumbnail cache to write to.
   */
  public final Object database;

  /**
   * Creates a task that determines the file name of a download.
   *
   * @param url the URL of the download.
   * @param contentDisposition the content disposition field value.
   * @param mimeType the MIME type of the download.
   * @param referer the referer URL.
   * @param userAgent the user agent used for requests.
   */
  public DownloadTask(final String url, final String contentDisposition, final String mimeType,
      final String referer, final String userAgent) {
    // Kind 0 reuses the shared fields: id holds the content disposition, entry the MIME type,
    // parentId the referer and database the user agent.
    kind = 0;
    this.url = url;
    id = contentDisposition;
    entry = mimeType;
    parentId = referer;
    database = userAgent;
  }

  /**
   * Creates a task that stores a thumbnail.
   *
   * @param database the thumbnail cache to write to.
   * @param id the row ID to update, or <code>null</code> to insert a new row.
   * @param url the current URL.
   * @param entry the thumbnail entry to store.
   * @param parentId the parent ID.
   */
  public DownloadTask(final ThumbnailCache database, final Long id, final String url,
      final ThumbnailEntry entry, final Long parentId) {
    kind = 1;
    this.database = database;
    this.id = id;
    this.url = url;
    this.entry = entry;
    this.parentId = parentId;
  }

  /**
   * The processing method.
   */
  @Override
  public final Object call() {
    switch (kind) {
      case 0: {
        String fileName = CommonUtils.guessFileName(url,
            (String) id, (String) entry, "downloadfile");
        try {
          // Only URLs whose scheme starts with "http" are probed; other URLs keep the first guess.
          if (url.startsWith("http")) {
            final String extension = CommonUtils.getFileExtension(fileName);
            // A name with no extension, or with one MimeTypeMap does not know, triggers a single
            // request for the response headers.
            if (TextUtils.isEmpty(extension)
                || !MimeTypeMap.getSingleton().hasExtension(extension)) {
              // no known extension in the name, ask the server for the headers
              final ActionBase request = new HttpGetRequest(url, 1);
              ((HttpURLConnection) request.target).setConnectTimeout(3000);
              // An empty or null referer is left out of the request.
              if (!TextUtils.isEmpty((String) parentId)) {
                // include the referer if provided to identify the source of the request
                request.setHeader("Referer", (String) parentId);
              }
              // The request is sent with the user agent held in the database field.
              final HttpResponse response = AnimUtils.execute(request, (String) database);
              // update the file name according to the new information
              fileName = CommonUtils.guessFileName(url, response.getHeader("content-disposition"),
                  CommonUtils.extractMimeType(response.getHeader("content-type")), "downloadfile");
            }
          }
        } catch (final Exception e) {
          // Any failure, including the 3-second connect timeout, keeps the name guessed from the
          // original arguments.
          e.printStackTrace();
        }
        // A name is always returned; "downloadfile" is the fallback passed to guessFileName.
        return fileName;
      }
      default: {
        Long key = (Long) id;
        // A null id inserts a new row; any other id updates that row.
        final SQLiteStatement statement = key == null ?
            ((ThumbnailCache) database).insertStatement : ((ThumbnailCache) database).updateStatement;
        ObjectWrapper wrapper = new ObjectWrapper(statement);
        // Values are bound as url, thumbnail, then parent id. The update statement gets the row id
        // bound last.
        wrapper.bindString2(url);
        wrapper.bindBitmap(((ThumbnailEntry) entry).getThumbnail());
        wrapper.bindLong2((Long) parentId);
        try {
          if ((Long) id == null) {
            // Both caches are filled only after the insert succeeds; an exception skips them.
            key = wrapper.executeInsert2();
            ((ThumbnailCache) database).byId.put2(key, ((ThumbnailEntry) entry));
            ((ThumbnailCache) database).byUrl.put2(url, ((ThumbnailEntry) entry));
          } else {
            wrapper.bindLong2((Long) id);
            wrapper.execute2();
          }
        } catch (SQLiteException e) {
          // failed writes are ignored
        }
        // Returns the new row id after an insert, the given id after an update, and null if the
        // insert failed.
        return key;
      }
    }
  }
}
