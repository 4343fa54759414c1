/*
 * Routes dialog button clicks by an integer action code, casting owner and data to whatever each
 * code expects. Codes 1 to 3 open a second confirmation whose OK button hands this listener to a
 * SingleChoiceListener. The other codes remove a toolbar button, apply label changes, check the
 * sync account name, start a PassRequestTask or a ScriptLoadTask, open a URL in a new tab, or
 * record search pickup acceptance. run is the callback handed to the ActionTask of code 5.
 */
package actionable;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.sync.SyncHolder;
import app.bookmark.ActionTask;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.LabelActionListener;
import app.bookmark.LabelElement;
import app.bookmark.LabelSelectAdapter;
import app.listeners.SingleChoiceListener;
import com.seldetra.sleipnir.R;
import app.settings.PreferenceHolder;
import androidx.appcompat.app.AlertDialog;
import anim.AnimUtils;
import app.pass.sync.ActionRunnable;
import app.pass.sync.PassRequestTask;
import pass.PassSyncHelper;
import app.elements.Element;
import app.elements.JsShareHandler;
import app.elements.ScriptDatabase;
import app.elements.DatabaseHolder;
import app.elements.ScriptLoadTask;
import com.seldetra.sleipnir.tab.TabManager;
import app.search2.SuggestPanel;
import app.util2.ResultHandler;

import java.util.HashSet;

public final class DialogClickListener implements DialogInterface.OnClickListener, Runnable {
	/**
	 * Selects the branch in onClick; any value outside 0 to 8 falls to the default branch.
	 */
	public final int action;
	public final Object owner;
	public final Object data;
	public DialogClickListener(Object owner, int action, Object data) {
		this.action = action;
		this.owner = owner;
		this.data = data;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
		// The button's activity gets onRemoved before the entry leaves the list. Setting changed
		// makes the fragment's onPause persist the removal.
		case 0:/*ToolbarItemLongClickListener*/ {
			CustomButton btn = (CustomButton) data;
			if (btn.activity != null) btn.activity.onRemoved();
			ToolbarItemLongClickListener listener = (ToolbarItemLongClickListener) owner;
			((ToolbarSettingsFragment) ((ResultHandler) listener.target).context).items.remove(btn);
			((ToolbarSettingsFragment) ((ResultHandler) listener.target).context).changed = true;
			((ToolbarItemAdapter) ((ToolbarSettingsFragment)
					((ResultHandler) listener.target).context).listView.getAdapter()).notifyDataSetChanged();
		}
			break;
		case 1: {
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(BookmarkNode.defaultScope.currentActivity());
			adBuilder.setMessage(R.string.delete_folder_confirm);
			// The OK button of this second dialog passes this listener on with code 7; the group
			// and label dialogs below use codes 9 and 13.
			adBuilder.setPositiveButton(android.R.string.ok, new SingleChoiceListener(7, this));
			adBuilder.setNegativeButton(android.R.string.cancel, null);
			adBuilder.show();
		}
			break;
		case 2: {
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(BookmarkNode.defaultScope.currentActivity());
			adBuilder.setMessage(R.string.delete_group_confirm);
			adBuilder.setPositiveButton(android.R.string.ok, new SingleChoiceListener(9, this));
			adBuilder.setNegativeButton(android.R.string.cancel, null);
			adBuilder.show();
		}
			break;
		case 3: {
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(BookmarkNode.defaultScope.currentActivity());
			adBuilder.setMessage(R.string.delete_label_confirm);
			adBuilder.setPositiveButton(android.R.string.ok, new SingleChoiceListener(13, this));
			adBuilder.setNegativeButton(android.R.string.cancel, null);
			adBuilder.show();
		}
			break;
		case 4/*LabelSelectAdapter*/:
			LabelSelectAdapter adapter = (LabelSelectAdapter) data;
			// Apply only the labels whose check state was changed
			for (int i = 0; i < adapter.items.size(); ++i)
				if (adapter.states.get(i) == null ||
					adapter.states.get(i) == adapter.selections.get(i)) continue;
				else { LabelElement label = adapter.items.get(i);
					boolean newStatus = adapter.states.get(i);
					// A newly checked label is attached to every selected bookmark; a newly
					// unchecked one calls moveTo for each instead.
					if (newStatus)
						for (BookmarkItem bm : (HashSet<BookmarkItem>) adapter.selectedGroups)
							bm.attachTo(label.rowId);
					else for (BookmarkItem bm : (HashSet<BookmarkItem>) adapter.selectedGroups)
						bm.moveTo(label.rowId);
					}
			((LabelActionListener) owner).activity.adapter.refreshItems();
			break;
		case 5/*SingleChoiceListener*/: {
			EditText edit = (EditText) ((View) data).findViewById(R.id.edit);
			// The trimmed entry must equal the signed-in username; a match queues an ActionTask
			// whose callback is run, and a mismatch only shows an error dialog.
			if (edit.getText().toString().trim().equals(SyncHolder.client.username))
				new ActionTask(this).enqueue(2);
			else {
				AlertDialog.Builder adBuilder = new AlertDialog.Builder(((PassSyncHelper) ((SingleChoiceListener) owner).target).context);
				adBuilder.setTitle(R.string.error_title);
				adBuilder.setMessage(R.string.account_mismatch_message);
				adBuilder.setPositiveButton(R.string.close_button, null);
				adBuilder.show();
			}
		}
			break;
		case 6:
			// Unlike code 5, the typed text is passed untrimmed.
			new PassRequestTask(((EditText) data).getText().toString())
			.enqueue(2);
			break;
		case 7: {
			ScriptDatabase d = DatabaseHolder.database;
			Element s = (Element) owner;
			// The owner element's extraCategory and title are passed to ScriptLoadTask, with
			// ActionRunnable code 2 wrapping this listener as its callback.
			new ScriptLoadTask(d, s.extraCategory, s.title,
					new ActionRunnable(2, this)
					).execute();
		}
			break;
		case 8: {
			String msg = (String) data;
			// A null URL opens nothing.
			if (msg != null) {
				int kind = JsShareHandler.DEFAULT_KIND;
				TabManager.instance.openUrlInNewTab(msg);
			}
		}
			break;
		// Any other code sets skipConfirm and the accepted preference before posting the data
		// runnable, so the runnable sees both already set.
		default:
			((SuggestPanel) owner).skipConfirm = true;
			PreferenceHolder.preferences.pickupSearchAccepted.setValue(true);
			AnimUtils.post((Runnable) data);
		}
	}
	/**
	 * Run on the UI thread by the ActionTask of action 5, once the syncs queued before it are
	 * done. Nothing in the tree shows what should follow the user-id confirmation, so it does
	 * nothing more.
	 */
	@Override
	public final void run() {
	}
}
