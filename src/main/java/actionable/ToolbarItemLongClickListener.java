/*
 * Dispatches list long-presses for several screens chosen by kind, each casting target to its own
 * fragment or activity. Kind 0 confirms deletion of a toolbar button through DialogClickListener;
 * kinds 1 to 5 open edit dialogs, item editors or choice menus for bookmark nodes; any other kind
 * shows an edit and delete menu for a URL rule. Each dialog callback or menu entry is given this
 * listener.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.widget.AdapterView;

import app.bookmark.ActivityRefreshRunnable;
import app.bookmark.BookmarkActionTask;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkFragment;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkItemRunnable;
import app.bookmark.BookmarkNode;
import app.bookmark.ActionRunnable;
import app.bookmark.LabelElement;
import app.bookmark.RefreshTask;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import app.settings.OpenStubFragment;
import androidx.appcompat.app.AlertDialog;
import app.elements.PanelUpdateRunnable;
import app.bookmarks.DeleteTask;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleListFragment;
import app.util2.ChoiceDialogHelper;
import app.util2.ResultHandler;

public final class ToolbarItemLongClickListener implements AdapterView.OnItemLongClickListener {

	public final int kind;
	/**
	 * A ResultHandler for kind 0, the list's screen for kinds 1 to 5, and a UrlRuleListFragment
	 * otherwise.
	 */
	public final Object target;
	
	public ToolbarItemLongClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (kind) {
		case 0: { // ToolbarSettingsFragment
			final CustomButton item = (CustomButton) ((ToolbarSettingsFragment) ((ResultHandler) target).context).items.get(position);
			// Returning false for the tab bar leaves the long-press unconsumed; the OK button
			// hands the item to DialogClickListener action 0, which reads target back through this
			// listener.
			if (item.isTabBar()) return false;
			AlertDialog.Builder ad = new AlertDialog.Builder(((ToolbarSettingsFragment) ((ResultHandler) target).context).getActivity());
			ad.setTitle(android.R.string.dialog_alert_title);
			ad.setMessage(R.string.delete_button_confirm);
			ad.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0, item));
			ad.setNegativeButton(android.R.string.cancel, null);
			ad.show();
		}
			break;
		case 1: {// FenrirfsEditInGroupActivity
			BookmarkNode item = (BookmarkNode) ((FenrirfsEditInGroupActivity) target).listView.getItemAtPosition(position);
			// Missing and permanent nodes return false; groups and labels get an edit dialog with
			// refresh codes 0 and 1, and any other node type is ignored though the press still
			// counts as handled.
			if (item == null || item.permanent) return false;
			if (item instanceof BookmarkGroup)
				((BookmarkGroup) item).showEditDialog(new ActivityRefreshRunnable(this, 0));
			else if (item instanceof LabelElement)
				((LabelElement) item).showEditDialog(new ActivityRefreshRunnable(this, 1));
		}
			break;
		case 2: {// FenrirfsEditInLabelActivity
			BookmarkNode item = (BookmarkNode) ((FenrirfsEditInLabelActivity) target).listView.getItemAtPosition(position);
			if (item == null) return false;
			// Placeholders are never opened in the item editor.
			if (item instanceof BookmarkItem)
				if (!((BookmarkItem) item).isPlaceholder())
					BookmarkItemEditActivity.launch((BookmarkItem) item);
		}
			break;
		case 3/*BookmarkFragment*/: {
			BookmarkNode elem = (BookmarkNode) ((BookmarkFragment) target).listView.getItemAtPosition(position);
			if (elem == null) return false;
			if (elem instanceof BookmarkGroup)
				((BookmarkGroup) elem).showEditDialog(new RefreshTask(this, 0));
			else if (elem instanceof LabelElement)
				((LabelElement) elem).showEditDialog(new RefreshTask(this, 1));
			else {
				BookmarkItem item = (BookmarkItem) elem;
				// A placeholder consumes the long-press without showing a menu.
				if (item.isPlaceholder()) return true;
				// contains tells whether the unsorted label already holds this item's guid;
				// exactly one of the remove and add entries below gets true as its flag.
				boolean contains = ((LabelElement) BookmarkDatabaseHolder.database.loadUnclassified().get())
						.getItemIds().contains(item.guid);
				ChoiceDialogHelper helper = new ChoiceDialogHelper(((BookmarkFragment) target).getActivity(), item.getDisplayName());
				// Task codes do not follow menu order: open here is 0, open in new tab is 7, and
				// the remaining entries count down from 6 to 1 in menu order.
				helper.addItem(R.string.open_here, new BookmarkActionTask(this, item, 0), true);
				helper.addItem(R.string.open_in_new_tab, new BookmarkActionTask(this, item, 7), true);
				helper.addItem(R.string.remove_from_unsorted, new BookmarkActionTask(this, item, 6), contains);
				helper.addItem(R.string.add_to_unsorted, new BookmarkActionTask(this, item, 5), !contains);
				helper.addItem(R.string.edit, new BookmarkActionTask(this, item, 4), true);
				helper.addItem(R.string.delete, new BookmarkActionTask(this, item, 3), true);
				helper.addItem(R.string.add_to_usual_sites, new BookmarkActionTask(this, item, 2), true);
				helper.addItem(R.string.add_to_home_screen, new BookmarkActionTask(this, item, 1), true);
				helper.show();
			}
		}
			break;
		case 4/*FolderEditActivity*/: {
			BookmarkNode item = (BookmarkNode) ((FolderEditActivity) target).listView.getItemAtPosition(position);
			if (item == null || item.permanent) return false;
			// Folders are detected by typeName rather than by class, and only non-placeholder
			// items launch the editor; other nodes are ignored.
			if (item.typeName().equals("folder"))
				((BookmarkFolder) item).showEditDialog(null, new androidx.activity.PayloadRunnable(28, this));
			else if (item instanceof BookmarkItem)
				if (!((BookmarkItem) item).isPlaceholder())
					BookmarkItemEditActivity.launch((BookmarkItem) item);
		}
			break;
		case 5/*BookmarkFragment2*/: {
			BookmarkNode item2 = (BookmarkNode) ((BookmarkFragment2) target).listView.getItemAtPosition(position);
			if (item2 == null) return false;
			if (item2.typeName().equals("folder")) {
				BookmarkFolder item = (BookmarkFolder) item2;
				ChoiceDialogHelper d = new ChoiceDialogHelper(((BookmarkFragment2) target).getActivity(),
								item.getDisplayName());
				d.addItem(R.string.open_all, new ActionRunnable(this, item, 2), true);
				// Open all is always offered; edit and delete get false for a permanent folder.
				d.addItem(R.string.edit, new ActionRunnable(this, item, 1), !item.permanent);
				d.addItem(R.string.delete, new ActionRunnable(this, item, 0), !item.permanent);
				d.show();
			} else {
				BookmarkItem item = (BookmarkItem) item2;
				if (item.isPlaceholder()) return true;
				ChoiceDialogHelper d = new ChoiceDialogHelper(((BookmarkFragment2) target).getActivity(),
								item.getDisplayName());
				// Runnable codes count down from 5 to 0 in menu order.
				d.addItem(R.string.open_here, new BookmarkItemRunnable(this, item, 5), true);
				d.addItem(R.string.open_in_new_tab, new BookmarkItemRunnable(this, item, 4), true);
				d.addItem(R.string.edit, new BookmarkItemRunnable(this, item, 3), true);
				d.addItem(R.string.delete, new BookmarkItemRunnable(this, item, 2), true);
				d.addItem(R.string.add_to_usual_sites, new BookmarkItemRunnable(this, item, 1), true);
				d.addItem(R.string.add_to_home_screen, new BookmarkItemRunnable(this, item, 0), true);
				d.show();
			}
		}
			break;
		default: { // UrlRuleListFragment
			// The rule is looked up in the adapter's own items, and the title shows its URL
			// pattern after stripWildcardScheme.
			UrlRule obj = (UrlRule) ((UrlRuleListFragment) target).adapter.items.get(position);
			ChoiceDialogHelper h = new ChoiceDialogHelper(
					OpenStubFragment.app.currentActivity(), UrlRule.stripWildcardScheme(obj.urlPattern));
			// The edit entry is given the row id, and the delete entry the rule object itself.
			h.addItem(R.string.edit, new DeleteTask(this, id, 2), true);
			h.addItem(R.string.delete, new PanelUpdateRunnable(this, 5, obj), true);
			h.show();
		}
			break;
		}
		// Every branch that reaches here reports the long-press as consumed.
		return true;
	}

}
