package app.util2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import java.io.File;
import java.util.Arrays;

import app.sort.SortComparator;

/**
 * An adapter to display the directories contained in a directory.
 */
public final class FileListAdapter extends BaseAdapter {
  /**
   * Indicates the activity this adapter operates from.
   */
  public final Activity activity;

  /**
   * Indicates the directory to display.
   */
  public final File directory;

  /**
   * Indicates the array containing all listed files.
   */
  public final File[] files;

  /**
   * Creates a list adapter to provide file names.
   *
   * @param activity the activity this adapter operates from.
   * @param directory the directory to display.
   */
  public FileListAdapter(final Activity activity, final File directory) {
    this.activity = activity;
    this.directory = directory;
    // listFiles returns null when the path cannot be listed. files then stays null and getCount
    // reports 0.
    final File[] files = directory.listFiles(new DirectoryFilter());
    if (files != null) {
      // The directories are sorted once here, so the positions stay fixed for the lifetime of this
      // adapter.
      Arrays.sort(files, new SortComparator(1, this));
      this.files = files;
    } else {
      this.files = null;
    }
  }

  /**
   * Returns the total count of entries.
   *
   * @return the entry count. Returns <code>0</code> if no entries are present.
   */
  @Override
  public final int getCount() {
    return files == null ? 0 : files.length;
  }

  /**
   * Returns the item at the given position.
   *
   * @param position the position of the item to return.
   * @return the item associated with the given position.
   */
  @Override
  public final Object getItem(final int position) {
    // Called only for positions below getCount, so files is non-null whenever this runs.
    return files[position];
  }

  /**
   * Returns the item ID at the given position.
   *
   * @param position the position of the item to return.
   * @return the item ID associated with the given position.
   */
  @Override
  public final long getItemId(final int position) {
    // The position doubles as the id, so ids only hold for the directory this adapter was built
    // for.
    return position;
  }

  /**
   * Returns the file view associated with the given entry.
   *
   * @param position the position of the entry to return.
   * @param convertView the recycled view. May be <code>null</code> if no recyclable view was
   *          provided.
   * @param parent the parent to inflate the view into.
   * @return the view associated with the given position.
   */
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    // A recycled view is reused as is; only its name text is set again.
    final View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(
        R.layout.activity_main_findbar, parent, false);
    final TextView name = (TextView) view.findViewById(R.id.readerview_item);
    name.setText(files[position].getName());
    return view;
  }
}
