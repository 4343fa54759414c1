/*
 * Saves an image from a URL into the app's cache in the background while a dialog shows a saving
 * message, then hands back the outcome as a Runnable. Data URLs are written directly; other URLs
 * are fetched with an HTTP GET that uses the session and, when one is given, a Referer header. The
 * saved file's MIME type comes from its extension or, failing that, from the file header, and in
 * the second case the file is renamed to match. A TaskRunnable carries the file and type when an
 * image was found; every other outcome, including runs below Android 10, yields the other
 * runnable.
 */
package app.settings;

import com.seldetra.sleipnir.R;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import base.BaseDialog;
import anim.AnimUtils;
import app.http.HttpGetRequest;
import app.util2.CommonUtils;
import app.util2.HttpResponse;
import com.seldetra.sleipnir.main.MainActivity;
import font.TaskRunnable;

import java.io.File;

public final class ImageSaveTask extends BaseDialog {

  public final AppNavigator navigator;
  public final String url;
  public final String referer;
  public final String session;

  public ImageSaveTask(AppNavigator navigator, MainActivity activity, String url, String referer, String session) {
    super(activity, R.string.saving_image);
    this.navigator = navigator;
    this.url = url;
    this.referer = referer;
    this.session = session;
  }

  @Override
  public final Runnable loadInBackground() {
    final String url = this.url;
    final String referer = this.referer;
    final String session = this.session;
    // Only Android 10 and later attempt the save; earlier versions go straight to the final
    // return.
    if (CommonUtils.isAndroid10OrLater()) {
      File jpegFile = null;
      String mimeType = "";
      boolean ok = false;
      if (AnimUtils.isDataUrl(url)) {
        final File file = AppNavigator.createSharedImageFile(this.navigator, url, null, null);
        ok = AnimUtils.saveDataUrl(file, url);
        jpegFile = file;
      } else {
        try {
          final HttpGetRequest request = new HttpGetRequest(url, 0);
          if (!TextUtils.isEmpty(referer)) {
            request.setHeader("Referer", referer);
          }
          // A non-success response leaves jpegFile null, and any exception clears ok, so both
          // cases end at the fallback runnable.
          final HttpResponse response = AnimUtils.execute(request, session);
          if (response.isSuccess()) {
            final File file = AppNavigator.createSharedImageFile(this.navigator, url, response.getHeader("content-disposition"), response.getHeader("content-type"));
            ok = response.saveTo(file);
            jpegFile = file;
          }
        } catch (Exception e) {
          ok = false;
        }
      }
      if (ok && jpegFile != null) {
        final String ext = CommonUtils.getFileExtension(jpegFile.getName());
        if (!TextUtils.isEmpty(ext)) {
          mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
          if (mimeType == null) {
            mimeType = "";
          }
        }
        // When the extension does not identify an image, sniff the file content instead
        if (!mimeType.startsWith("image/")) {
          try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header to fill in outMimeType, without allocating
            // a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(jpegFile.getPath(), options);
            if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.startsWith("image/")) {
              mimeType = options.outMimeType;
              ok = true;
            } else {
              ok = false;
            }
          } catch (Exception e) {
            ok = false;
          }
        } else {
          // The type is already known from the extension, so ok is cleared to skip the rename and
          // the file keeps its name.
          ok = false;
        }
        if (ok) {
          final String trueExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
          if (!TextUtils.isEmpty(trueExt)) {
            String newName = jpegFile.getName();
            final String suffix = "." + trueExt;
            if (!TextUtils.isEmpty(newName)) {
              // Replace the current extension with the one matching the detected type
              final int dot = newName.lastIndexOf('.');
              if (dot >= 0) {
                newName = newName.substring(0, dot);
              }
              newName = newName + suffix;
            }
            final File renamedFile = new File(jpegFile.getParent(), newName);
            jpegFile.renameTo(renamedFile);
            jpegFile = renamedFile;
          }
        }
        if (mimeType.startsWith("image/")) {
          return new TaskRunnable(this, jpegFile, mimeType, 5);
        }
      }
    }
    return new androidx.activity.PayloadRunnable(16, this);
  }
}
