/*
 * Handles taps for several dialogs and form widgets, picking the action by kind and casting data,
 * owner and view to whatever that kind expects. Kind 2 rows come from BookmarkSelectAdapter and
 * update its label selection sets. The other kinds open a label picker, create a folder, open a
 * URL, start a login check or fill a text field.
 */
package app.bookmark;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;
import app.pass.sync.ActionRunnable;
import app.ui.compat.RunnableDispatcher;
import base.BaseDialog;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabManager;


public final class ActionClickListener implements View.OnClickListener {
	
	public final int kind;
	public final Object data;
	public final Object owner;
	public final Object view;
	
	public ActionClickListener(BookmarkSelectAdapter items, CheckBox checkBox, LabelElement labelElement) {
		super();
		kind = 2;
		owner = items;
		view = checkBox;
		data = labelElement;
	}
	
	/**
	 * The generic constructor takes data, owner, view in that order, unlike the kind-2
	 * constructor's owner, view, data.
	 */
	public ActionClickListener(Object object, Object object2, Object object3, int n) {
		super();
		kind = n;
		data = object;
		owner = object2;
		view = object3;
	}
	
	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				AlertDialog.Builder builder = new AlertDialog.Builder(BookmarkNode.defaultScope.currentActivity());
				builder.setTitle(R.string.dialog_select_item);
				// No item listener is set here: each row's own ActionClickListener from
				// BookmarkSelectAdapter.getView toggles its checkbox.
				builder.setAdapter(
						(BookmarkSelectAdapter) owner, null);
				builder.setPositiveButton(
						android.R.string.ok,
						new SingleChoiceListener(10,
								this));
				builder.setCancelable(
						false);
				builder.show();
				break;
			}
			case 1: {
				FolderSpinnerAdapter folderSpinnerAdapter = (FolderSpinnerAdapter) owner;
				// this.view is needed because the onClick parameter hides the field.
				Spinner spinner = (Spinner) this.view;
				int index = spinner.getSelectedItemPosition();
				BookmarkFolder item = (BookmarkFolder) folderSpinnerAdapter.items.get(index);
				BookmarkFolder bookmarkFolder =
						BookmarkDatabase.newFolder();
				Runnable runnable =
						new RunnableDispatcher(
								this, 15,
								bookmarkFolder);
				bookmarkFolder.showEditDialog(item, runnable);
				break;
			}
			case 2: {
				CheckBox checkBox = (CheckBox) this.view;
				// The toggle comes first, so isChecked below is the new state. addedIds keeps
				// labels checked now but not at the start, and removedIds keeps those checked at
				// the start but not now; for example, unchecking initial label 7 puts it in
				// removedIds, and checking it again only takes it back out.
				checkBox.setChecked(!checkBox.isChecked());
				BookmarkSelectAdapter items = (BookmarkSelectAdapter) owner;
				LabelElement label = (LabelElement) data;
				if (checkBox.isChecked()) {
					items.selectedIds.add(label.rowId);
					items.removedIds.remove(label.rowId);
					if (!items.initialIds.contains(label.rowId)) {
						items.addedIds.add(label.rowId);
					}
				}
				else {
					items.selectedIds.remove(label.rowId);
					items.addedIds.remove(label.rowId);
					if (items.initialIds.contains(label.rowId)) {
						items.removedIds.add(label.rowId);
					}
				}
				break;
			}
			case 3: {
				// When hasMoved reports true, the tap opens no URL.
				if (!((BaseDialog) owner).hasMoved()) {
					TabManager.instance.openUrlInCurrentOrNew(
							(String) this.view).activate();
				}
				break;
			}
			case 4: {
				String s = ((TextView) owner).getText().toString().trim();
				String s2 = ((TextView) this.view).getText().toString().trim();
				ActionRunnable runnable =
						new ActionRunnable(1, this);
				new AccountTask(s, s2, runnable).enqueue(2);
				break;
			}
			case 5: {
				String text = (String) owner + " ";
				EditText editText = (EditText) this.view;
				String trim = editText.getText().toString().trim();
				if (trim.length() > 0) {
					// The word is appended after the existing text: with "foo" in the field and
					// owner "bar", the field becomes "foo bar " with the cursor at its end.
					text = trim + " " + text;
				}
				editText.setText("");
				editText.setText(text);
				editText.setSelection(text.length());
				break;
			}
			default: {
				EditText editText = (EditText) owner;
				editText.setText("");
				String s = (String) this.view + " ";
				editText.setText(s);
				editText.setSelection(s.length());
			}
		}
	}
}
