package app.util2;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

import java.io.File;

import anim.AnimUtils;
import app.settings.ToggleListener;
import app.ui.compat.IntentBuilder;
import androidx.appcompat.app.AlertDialog;

/**
 * Confirms the file download by name.
 */
public final class FileDownloadConfirm implements ToggleListener {
  /**
   * Indicates the activity that owns this download.
   */
  public final MainActivity activity;

  /**
   * Indicates the provided name of the download.
   */
  public final String name;

  /**
   * Indicates the URL provided for the download.
   */
  public final String url;

  /**
   * Indicates the user agent used for the download.
   */
  public final String userAgent;

  /**
   * Indicates the URL of the website responsible for the download.
   */
  public final String referer;

  /**
   * Initializes a download confirm listener.
   *
   * @param activity the owner of the download.
   * @param name the provided file name of the download.
   * @param url the URL provided for the download.
   * @param userAgent the user agent used for the download.
   * @param referer the URL of the website responsible for the download.
   */
  public FileDownloadConfirm(MainActivity activity, String name, String url, String userAgent, String referer) {
    this.activity = activity;
    this.name = name;
    this.url = url;
    this.userAgent = userAgent;
    this.referer = referer;
  }

  /**
   * Responds to a toggle event.
   *
   * @param enabled whether the watched state was enabled.
   */
  @Override
  public final void onChanged(boolean enabled) {
    // Without a download directory, an alert shows the storage state and nothing else happens.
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
    // determine file name for the download
    String fileName;
    // A null or empty name falls back to a name guessed from the URL alone.
    if (name == null || name.length() == 0) {
      fileName = CommonUtils.guessFileName(url, null, null, "downloadfile");
    } else {
      // Path and wildcard characters become '-'; for example, "a/b:c?.txt" becomes "a-b-c-.txt".
      fileName = name.replace('?', '-').replace('*', '-').replace('/', '-')
          .replace('\\', '-').replace(':', '-');
    }
    // The name is joined to the directory and passed through makeUniqueFileName.
    fileName = CommonUtils.makeUniqueFileName(new File(target, fileName).getPath());
    final File file = new File(fileName);
    // The chooser always opens here, whatever the ask setting, and the MIME type is passed as an
    // empty string.
    new IntentBuilder(activity, file, url, userAgent, "", referer);
  }
}
