/*
 * A single onClick serves many dialogs: kind, fixed at construction, selects a case, and target is
 * cast to the type that case expects, so a kind paired with a target of another type fails with
 * ClassCastException. Most cases delete one or more bookmark nodes, scripts or rules and then
 * refresh the list that showed them; others reopen a dialog, store a choice or open a screen. A
 * kind with no case does nothing, and which is read only by kinds 3 and 21.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import actionable.DialogClickListener;
import actionable.ToolbarItemLongClickListener;
import app.backup.BackupEntry;
import app.backup.BackupRestoreTask;
import app.bookmark.ActionClickListener;
import app.bookmark.ActionRunnable;
import app.bookmark.BookmarkActionTask;
import app.bookmark.BookmarkEditClickListener;
import app.bookmark.BookmarkFragment;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkItemRunnable;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkSelectAdapter;
import app.bookmark.DialogOkListener;
import app.bookmark.FolderEditClickListener;
import app.bookmark.LabelActionListener;
import app.bookmark.LabelElement;
import app.bookmarks.DeleteTask;
import app.dalvatra.DalvaTraHolder;
import app.elements.DatabaseHolder;
import app.elements.ElementActionRunnable;
import app.elements.PanelUpdateRunnable;
import app.elements.ScriptDatabase;
import app.gesture.ChoiceItem;
import app.search2.SuggestPanel;
import app.settings.BaseActivity;
import app.tabui.TabTask;
import app.ui.compat.ClickListener;
import app.ui.compat.RunnableDispatcher;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import app.urlrule.UrlRuleListFragment;
import app.util2.ChoiceDialogHelper;
import app.util2.DialogActions;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import com.seldetra.sleipnir.main.CheckFilesDirActivity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Button and item listener of many dialogs (also imported as ConfirmClickListener and
 * DialogConfirmListener). The kind picks the branch; target is the object that built the dialog.
 */
public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public SingleChoiceListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // which must be an index into actions, kept in the same order as the dialog's items;
            // an index past the end throws.
            case 3: {
                // Item "which" of a ChoiceDialogHelper list runs the action added with it.
                ChoiceDialogHelper helper = (ChoiceDialogHelper) target;
                ((Runnable) ((ArrayList) helper.actions).get(which)).run();
                return;
            }
            case 6: {
                // Restore confirmed: the progress task starts itself.
                BackupEntry entry = (BackupEntry) target;
                // The new task is not stored anywhere, so nothing here can wait for or cancel the
                // restore.
                new BackupRestoreTask(entry.manager, BackupEntry.navigator.currentActivity(), entry.uri, entry.backupDir);
                return;
            }
            // Three kinds share this path because each of those dialogs keeps the node as owner
            // and an optional follow-up Runnable as data.
            case 7:
            case 9:
            case 13: {
                // Confirmed delete of the folder (7), group (9) or label (13) being edited.
                DialogClickListener listener = (DialogClickListener) target;
                ((BookmarkNode) listener.owner).delete();
                Runnable done = (Runnable) listener.data;
                // A null data skips the follow-up only; the node is already deleted by then.
                if (done != null) {
                    done.run();
                }
                return;
            }
            // first holds the group and third the callback, which the reopened dialog receives
            // again.
            case 8: {
                // After the name error, the group dialog opens again.
                DialogActions actions = (DialogActions) target;
                ((BookmarkGroup) actions.first).showEditDialog((Runnable) actions.third);
                return;
            }
            case 10: {
                // Label picker OK: the chips show the selection.
                ActionClickListener listener = (ActionClickListener) target;
                BookmarkSelectAdapter.fillLayout((BookmarkSelectAdapter) listener.owner, (LinearLayout) listener.view);
                return;
            }
            case 11: {
                // The edited bookmark is deleted first, then its edit screen closes.
                BookmarkItemEditActivity activity = (BookmarkItemEditActivity) target;
                activity.item.delete();
                activity.finish();
                return;
            }
            case 12: {
                // After the label name error, the label dialog opens again.
                DialogOkListener listener = (DialogOkListener) target;
                ((LabelElement) listener.owner).showEditDialog((Runnable) listener.callback);
                return;
            }
            // Every selected node is deleted before selectedIds is cleared; clearing first would
            // delete nothing, and the reload then shows the list with no selection.
            case 14: {
                FenrirfsEditInGroupActivity activity = ((BookmarkEditClickListener) target).activity;
                for (Object node : activity.selectedIds) {
                    ((BookmarkNode) node).delete();
                }
                activity.selectedIds.clear();
                activity.adapter.reload();
                return;
            }
            case 15: {
                // Same steps as kind 14 for the label editor, whose adapter rebuilds through
                // refreshItems instead of reload.
                FenrirfsEditInLabelActivity activity = ((LabelActionListener) target).activity;
                for (Object node : activity.selectedIds) {
                    ((BookmarkNode) node).delete();
                }
                activity.selectedIds.clear();
                activity.adapter.refreshItems();
                return;
            }
            case 16: {
                BookmarkActionTask task = (BookmarkActionTask) target;
                // Deletes the one bookmark the action task was built for, then refreshes the
                // BookmarkFragment that issued it, reached through caller.target.
                task.bookmark.delete();
                ((BookmarkFragment) task.caller.target).adapter.refresh();
                return;
            }
            case 17: {
                // Same steps as kind 14 for the folder editor.
                FolderEditActivity activity = ((FolderEditClickListener) target).activity;
                for (Object node : activity.selectedIds) {
                    ((BookmarkNode) node).delete();
                }
                activity.selectedIds.clear();
                activity.adapter.reload();
                return;
            }
            // Kinds 18 and 19 both refresh a BookmarkFragment2 found through host.target,
            // differing only in the runnable type that carries the item.
            case 18: {
                ActionRunnable runnable = (ActionRunnable) target;
                runnable.item.delete();
                ((BookmarkFragment2) runnable.host.target).adapter.refresh();
                return;
            }
            case 19: {
                BookmarkItemRunnable runnable = (BookmarkItemRunnable) target;
                runnable.item.delete();
                ((BookmarkFragment2) runnable.host.target).adapter.refresh();
                return;
            }
            case 20: {
                // The page becomes a usual site.
                TabTask task = (TabTask) target;
                // Title and URL are read from the tab when OK is pressed, not when the dialog
                // opened.
                DalvaTraHolder.manager.addSite(task.tab.getTitle(), task.tab.getUrl());
                return;
            }
            case 21: {
                // A value picked for a choice row is stored and shown as its summary.
                ClickListener listener = (ClickListener) target;
                ChoiceItem item = (ChoiceItem) listener.host;
                // which indexes both valueKeys and valueResIds, so they must match the dialog's
                // items in length and order; picking the third row stores valueKeys[2] and shows
                // valueResIds[2].
                item.currentValue = item.valueKeys[which];
                item.setting2.setValue(item.currentValue);
                ((TextView) listener.target).setText(item.valueResIds[which]);
                // Clicking an item of a single-choice list does not close the dialog by itself, so
                // it is dismissed here.
                dialog.dismiss();
                return;
            }
            case 22: {
                // "Show file tree" of the disk usage alert.
                BaseActivity activity = BaseActivity.app.currentActivity();
                // The screen is started from the current activity held by BaseActivity.app, not
                // from the dialog.
                activity.startActivity(new Intent(activity, CheckFilesDirActivity.class));
                return;
            }
            case 26: {
                // Confirmed delete of a script: its row, then its include and exclude rows, on the
                // script queue; the list reloads after them on the same queue.
                ElementActionRunnable runnable = (ElementActionRunnable) target;
                ScriptDatabase database = DatabaseHolder.database;
                // The id is read once and passed to both tasks, so both act on the same script.
                Long id = runnable.element.elementId;
                database.taskQueue.post(new DeleteTask(database, id, 1));
                database.taskQueue.post(new RunnableDispatcher(database, 29, id));
                runnable.listener.reload();
                return;
            }
            case 27: {
                // Confirmed delete of a URL rule from the rule list's menu.
                PanelUpdateRunnable runnable = (PanelUpdateRunnable) target;
                UrlRule rule = (UrlRule) runnable.target;
                // DeleteTask is the class kind 26 uses, here with kind 3 on the rule database's
                // executor instead of the script queue.
                UrlRuleDatabase database = RuleStoreHolder.ruleStore;
                // After the delete is posted, the list adapter, found through the toolbar listener
                // kept as payload, gets changeSortOrder(null).
                database.executor.post(new DeleteTask(database, rule.id, 3));
                ((UrlRuleListFragment) ((ToolbarItemLongClickListener) runnable.payload).target).adapter.changeSortOrder(null);
                return;
            }
            case 28:
                // The text is not sent: the pickup panel stays empty.
                ((SuggestPanel) target).container.removeAllViews();
                return;
        }
    }
}
