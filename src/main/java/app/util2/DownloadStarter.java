package app.util2;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

import java.io.File;

import anim.AnimUtils;
import app.settings.ToggleListener;
import androidx.appcompat.app.AlertDialog;

/**
 * Starts a download from a given url. This class stores the settings that
 * are involved with the download, such as the URL and the activity which started the download.
 */
public final class DownloadStarter implements ToggleListener {
  /**
   * Indicates the activity that owns this download.
   */
  public final MainActivity activity;

  /**
   * Indicates the URL provided for the download.
   */
  public final String url;

  /**
   * Indicates the user agent used for the download.
   */
  public final String userAgent;

  /**
   * Indicates the encoded name of the download.
   */
  public final String contentDisposition;

  /**
   * Indicates the MIME type of the downloaded file, if known.
   */
  public final String mimeType;

  /**
   * Indicates the URL of the website responsible for the download.
   */
  public final String referer;

  /**
   * Initializes a new downloader.
   *
   * @param activity the owner of the download.
   * @param url the URL provided for the download.
   * @param userAgent the user agent used for the download.
   * @param contentDisposition the encoded name of the download.
   * @param mimeType the MIME type of the downloaded file.
   * @param referer the URL of the website responsible for the download.
   */
  public DownloadStarter(MainActivity activity, String url, String userAgent,
      String contentDisposition, String mimeType, String referer) {
    this.activity = activity;
    this.url = url;
    this.userAgent = userAgent;
    this.contentDisposition = contentDisposition;
    this.mimeType = mimeType;
    this.referer = referer;
  }

  /**
   * Responds to a toggle event.
   *
   * @param enabled whether the watched state was enabled.
   */
  @Override
  public final void onChanged(boolean enabled) {
    // Without a download directory, an alert shows the storage state and no task is queued.
    final File target = AnimUtils.getDownloadDirectory();
    if (target == null) {
      // no base directory available, show message
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(android.R.string.dialog_alert_title);
      builder.setMessage(AppUtils.getStorageStateMessage());
      builder.setPositiveButton(R.string.action_cancel, null);
      builder.show();
      return;
    }
    // determine the file name in the background
    final DownloadTask action = new DownloadTask(url, contentDisposition, mimeType, referer, userAgent);
    final TaskQueue queue = TaskQueueHolder.instance;
    // Kind 0 sends the guessed file name to the download branch, with the directory as target and
    // this object as context. The enabled flag is never read, so any toggle starts the flow.
    queue.submit(action).then(new ResultHandler(this, 0, target));
  }
}
