package app.util2;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import anim.AnimUtils;
import app.ui.compat.IntentBuilder;

/**
 * Responds to a click event on a directory in the path picker.
 */
public final class FileItemClickListener implements AdapterView.OnItemClickListener {
  /**
   * Indicates the chooser to show the location for new downloads on.
   */
  public final IntentBuilder dialog;

  /**
   * Indicates the file list.
   */
  public final ListView listView;

  /**
   * Indicates the view that displays the path.
   */
  public final TextView pathView;

  /**
   * Indicates the button that opens the parent directory.
   */
  public final Button button;

  /**
   * Creates a file item click listener that displays a certain directory.
   *
   * @param dialog the path picker the listener operates on.
   * @param listView the file list.
   * @param pathView the path description view to display the new path on.
   * @param parentButton the button that opens the parent directory.
   */
  public FileItemClickListener(final IntentBuilder dialog, final ListView listView,
      final TextView pathView, final Button parentButton) {
    this.dialog = dialog;
    this.listView = listView;
    this.pathView = pathView;
    this.button = parentButton;
  }

  /**
   * Callback method to be invoked when an item in this AdapterView has
   * been clicked.
   *
   * @param parent The AdapterView where the click happened.
   * @param view The view within the AdapterView that was clicked (this will be
   *            a view provided by the adapter)
   * @param position The position of the view in the adapter.
   * @param id The row id of the item that was clicked.
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final ListView list = listView;
    // Every adapter item is a File for a directory.
    final File directoryToOpen = (File) list.getItemAtPosition(position);
    final String tabPath = directoryToOpen.getPath();
    // update path view and parent directory button
    pathView.setText(tabPath);
    // getParentFile returns null at the root, in which case the button is hidden.
    final boolean parentEnabled = AnimUtils.isUsableDirectory(directoryToOpen.getParentFile());
    // Replacing the adapter below also changes the directory that OK will commit.
    button.setVisibility(parentEnabled ? View.VISIBLE : View.GONE);
    // update list view with new directory
    list.setAdapter(new FileListAdapter(dialog.activity, directoryToOpen));
  }
}
