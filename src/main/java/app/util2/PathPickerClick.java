package app.util2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import java.io.File;

import anim.AnimUtils;
import app.ui.compat.IntentBuilder;
import androidx.appcompat.app.AlertDialog;
import dialog.ClickActions;

/**
 * Shows the path picker for a directory, or resets the directory to the default one.
 */
public final class PathPickerClick implements View.OnClickListener {
  /**
   * Indicates the kind of click action.
   */
  public final int kind;

  /**
   * Indicates the chooser to show the location for new downloads on.
   */
  public final IntentBuilder dialog;

  /**
   * Indicates the view that displays the path.
   */
  public final Button button;

  /**
   * Creates a click listener.
   *
   * @param dialog the chooser to change the directory of.
   * @param button the view that displays the path.
   * @param kind the kind of click action.
   */
  public PathPickerClick(final IntentBuilder dialog, final Button button, final int kind) {
    this.kind = kind;
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override
  public final void onClick(View v) {
    // Kind 0 opens the folder browser; any other kind resets the chooser to the default directory.
    switch (kind) {
      case 0:
        final LayoutInflater inflater = dialog.activity.getLayoutInflater();
        // The view is inflated without a parent because it becomes the dialog's content.
        final View innerView = inflater.inflate(R.layout.activity_floating_menulist, null);
        final TextView pathView = (TextView) innerView.findViewById(R.id.floating_menulist_text5);
        final Button parentButton = (Button) innerView.findViewById(R.id.floating_menulist_image5);
        final ListView listView = (ListView) innerView.findViewById(R.id.tabrotate_list2);
        pathView.setText(dialog.directory.getPath());
        // The parent button is hidden at the root or when the parent is not usable.
        parentButton.setVisibility(AnimUtils.isUsableDirectory(dialog.directory.getParentFile())
            ? View.VISIBLE : View.GONE);
        // The parent button and the list items share the same views, so navigating updates the
        // open dialog in place.
        parentButton.setOnClickListener(new ClickActions(dialog, listView, pathView, parentButton, 1));
        listView.setAdapter(new FileListAdapter(dialog.activity, dialog.directory));
        listView.setOnItemClickListener(new FileItemClickListener(dialog, listView, pathView, parentButton));
        final AlertDialog.Builder folderBuilder = new AlertDialog.Builder(dialog.activity);
        folderBuilder.setTitle(R.string.preferences_misc_defaultpath);
        folderBuilder.setView(innerView);
        // OK commits the directory currently being browsed, through DialogActions kind 1. Cancel
        // leaves dialog.directory unchanged.
        folderBuilder.setPositiveButton(android.R.string.ok, new DialogActions(dialog, listView, button, 1));
        folderBuilder.setNegativeButton(android.R.string.cancel, null);
        folderBuilder.show();
        break;
      default:
        // The reset updates both the chooser and the button label.
        final File directory = AnimUtils.getDefaultDirectory();
        dialog.directory = directory;
        button.setText(directory.getAbsolutePath());
    }
  }
}
