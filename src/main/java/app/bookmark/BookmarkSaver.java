/*
 * Copies the edit form into the bookmark (title, URL and the folder chosen in the spinner), saves
 * it through syncWith with a follow-up callback, and remembers that folder as the last selected
 * one.
 */
package app.bookmark;

import android.widget.EditText;
import android.widget.Spinner;

import app.settings.PreferenceHolder;

public final class BookmarkSaver implements Runnable {
	
	public final BookmarkItem bookmark;
	public final EditText titleEdit;
	public final EditText urlEdit;
	public final FolderSpinnerAdapter folders;
	public final Spinner folderSpinner;
	public final BookmarkSelectAdapter itemAdapter;
	
	public BookmarkSaver(BookmarkItem bookmarkItem, EditText editText, EditText editText2,
			FolderSpinnerAdapter items, Spinner spinner, BookmarkSelectAdapter itemAdapter) {
		this.bookmark = bookmarkItem;
		this.titleEdit = editText;
		this.urlEdit = editText2;
		this.folders = items;
		this.folderSpinner = spinner;
		this.itemAdapter = itemAdapter;
	}
	
	@Override
	public final void run() {
		((BookmarkNode) bookmark).name = titleEdit.getText().toString();
		((BookmarkNode) bookmark).url = urlEdit.getText().toString();
		// The spinner position indexes folders.items, so the spinner must show that adapter's list
		// in the same order.
		int selectedIndex = folderSpinner.getSelectedItemPosition();
		((BookmarkNode) bookmark).parentId =
				((BookmarkFolder) folders.items.get(selectedIndex)).rowId;
		((BookmarkNode) bookmark).syncWith(new androidx.activity.PayloadRunnable(23, this), true);
		PreferenceHolder.preferences.bookmarkLastSelectedFolderId.setValue(
				((BookmarkNode) bookmark).parentId);
	}
}
