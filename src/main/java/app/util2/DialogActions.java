package app.util2;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.seldetra.sleipnir.R;

import java.io.File;

import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.bookmark.ElementQueryTask;
import app.bridge.JsCall;
import com.google.gson.JsonObject;
import anim.AnimUtils;
import app.listeners.SingleChoiceListener;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.ui.compat.IntentBuilder;
import androidx.appcompat.app.AlertDialog;
import app.dalvatra.DalvaTraManager;

/**
 * Handles the button clicks of several dialogs; the kind selects the action.
 */
public final class DialogActions implements DialogInterface.OnClickListener {

  /**
   * Indicates the kind of action.
   */
  public final int kind;

  /**
   * The host object that contains this listener.
   */
  public final Object first;

  /**
   * The first argument of the action.
   */
  public final Object second;

  /**
   * The second argument of the action.
   */
  public final Object third;

  /**
   * Creates a dialog button click listener.
   *
   * @param host the host object that contains this listener.
   * @param second the first argument of the action.
   * @param third the second argument of the action.
   * @param kind the kind of action.
   */
  public DialogActions(final Object host, final Object second, final Object third,
      final int kind) {
    this.kind = kind;
    this.first = host;
    this.second = second;
    this.third = third;
  }

  /**
   * Called when a button in the dialog was clicked.
   *
   * @param dialog the dialog that received the click.
   * @param which The button that was clicked.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // How first, second and third are cast depends on the kind; a mismatch throws a
    // ClassCastException.
    switch (kind) {
      case 0: {
        final EditText fileNameField = (EditText) second;
        // An empty file name reopens the chooser instead of starting a download.
        if (fileNameField.getText().length() == 0) {
          ((IntentBuilder) first).show();
        } else {
          // download the file with the given parameters
          AppPreferences preferences = PreferenceHolder.preferences;
          // A checked box means "do not ask again", so it is stored negated.
          preferences.detailsAskWhenDownloading.setValue(!((CheckBox) third).isChecked());
          final IntentBuilder host = (IntentBuilder) first;
          String dir = host.directory.getPath();
          // The chosen directory is saved as the default for later downloads.
          preferences.detailsLastDownloadDir.setValue(dir);
          AnimUtils.startDownload(host.activity,
              new File(host.directory, fileNameField.getText().toString()), host.url,
              host.userAgent, host.mimeType, host.referer);
        }
        break;
      }
      case 1: {
        // The list's adapter holds the directory the user browsed to last.
        final ListView list = (ListView) second;
        final FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        final File directory = adapter.directory;
        // Usability is checked again at commit time, because the folder may have changed since it
        // was listed.
        if (AnimUtils.isUsableDirectory(directory)) {
          final IntentBuilder host = (IntentBuilder) first;
          host.directory = directory;
          final Button button = (Button) third;
          button.setText(directory.getAbsolutePath());
        } else {
          final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(
              ((IntentBuilder) first).activity);
          errorDialogBuilder.setMessage("error");
          errorDialogBuilder.setPositiveButton(android.R.string.ok, null);
          errorDialogBuilder.show();
        }
        break;
      }
      case 2: {
        final EditText title = (EditText) second;
        final String webPageTitle = title.getText().toString();

        final BookmarkDatabase database = BookmarkDatabaseHolder.database;
        // getResult waits for the title lookup on the database queue before the checks below run.
        final BookmarkGroup parent = (BookmarkGroup) database
            .taskQueue.submit(new ElementQueryTask(database, webPageTitle, 0)).get();
        int message = 0;
        final boolean empty = webPageTitle.length() == 0;
        if (empty) {
          message = R.string.bookmarkmenu_emptytext;
        } else if (parent != null && parent.rowId != ((BookmarkGroup) first).rowId) {
          message = R.string.bookmarkmenu_existtext;
        }
        // This is an error when the title is empty or another group already has it. The group
        // being renamed may keep its own title.
        if (empty || (parent != null && parent.rowId != ((BookmarkGroup) first).rowId)) {
          final AlertDialog.Builder secondaryDialogBuilder =
              new AlertDialog.Builder(BookmarkNode.defaultScope.currentActivity());
          secondaryDialogBuilder.setTitle(R.string.bookmarkmenu_title);
          secondaryDialogBuilder.setMessage(message);
          secondaryDialogBuilder.setPositiveButton(android.R.string.ok, new SingleChoiceListener(8, this));
          secondaryDialogBuilder.show();
        } else {
          // update the bookmark with a new name
          ((BookmarkGroup) first).name = webPageTitle;
          ((BookmarkGroup) first).parentId = ((BookmarkGroup) database
              .loadVisitCounts().get()).rowId;
          ((BookmarkGroup) first).syncWith(null, true);
          // The callback is optional and runs only after the rename has been synced.
          final Runnable callback = (Runnable) third;
          if (callback != null) {
            callback.run();
          }
        }
        break;
      }
      case 3:
        final String content = (String) second;
        // A null content posts nothing.
        if (content != null) {
          final String name = (String) third;
          JsCall.navigator.shareText(content, name);
        }
        break;
      default: {
        JsonObject host = (JsonObject) second;
        // The default kind blanks the entry, pads and saves the site list, then runs the callback.
        host.addProperty("name", "");
        host.addProperty("url", "");
        ((DalvaTraManager) first).padSites();
        ((DalvaTraManager) first).save();
        ((Runnable) third).run();
      }
    }
  }
}
