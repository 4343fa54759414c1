package app.ui.compat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import actionable.TabItem;
import actionable.DialogClickListener;
import actionable.EventHandler;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkItem;
import app.bookmark.DispatchTask;
import app.bookmark.LabelElement;
import app.bookmark.LabelListAdapter;
import app.bookmarks.DeleteTask;
import app.elements.PanelUpdateRunnable;
import app.elements.ScriptInjection;
import app.gesture.ChoiceItem;
import app.listeners.SingleChoiceListener;
import app.pass.sync.PassLoginFragment;
import app.search2.SearchEngine;
import app.settings.BaseActivity;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import com.seldetra.sleipnir.slex.SlexPanelActivity;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

/**
 * Click listener of many views. The kind picks the branch; host is the object that set the
 * listener and target the object the click acts on.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object host;
    public final int kind;
    public final Object target;

    public ClickListener(Object host, int kind, Object target) {
        this.host = host;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                // A toolbar button runs its action, then the bar's listener.
                ((TabItem) host).register();
                if (target != null) {
                    ((Runnable) target).run();
                }
                return;
            case 5:
                // The parent folder title goes one level up.
                ((Runnable) target).run();
                return;
            case 6: {
                // The star adds the bookmark to the starred label, or takes it out.
                LabelListAdapter adapter = (LabelListAdapter) host;
                BookmarkItem item = (BookmarkItem) target;
                LabelElement starred = (LabelElement) BookmarkDatabaseHolder.database.loadAll().get();
                if (adapter.checkedGuids.remove(item.guid)) {
                    item.moveTo(starred.rowId);
                } else {
                    adapter.checkedGuids.add(item.guid);
                    item.attachTo(starred.rowId);
                }
                adapter.notifyDataSetChanged();
                return;
            }
            case 7:
                // The folder opens in the folder editor (EventHandler 7 reads target's guid).
                BaseActivity.app.openActivityWith(FolderEditActivity.class, new EventHandler(7, this));
                return;
            case 8:
                // Tab bar menu button: DispatchTask 9 opens the toolbar's overflow menu.
                view.post(new DispatchTask(9, this));
                return;
            case 9:
                // New page button: the search page opens empty.
                view.post(new DispatchTask(14, this));
                return;
            case 10:
                // The navigation button opens the search page with the current URL.
                view.post(new DispatchTask(11, this));
                return;
            case 11: {
                // Choice row: the values are offered with the current one checked; SingleChoiceListener
                // 21 stores the pick.
                ChoiceItem item = (ChoiceItem) host;
                String[] labels = new String[item.valueResIds.length];
                int checked = 0;
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = view.getContext().getString(item.valueResIds[i]);
                    if (item.valueKeys[i].equals(item.currentValue)) {
                        checked = i;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.app.currentActivity());
                builder.setTitle(item.titleRes);
                builder.setSingleChoiceItems(labels, checked, new SingleChoiceListener(21, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 12: {
                // Forgot password: the user name is asked for, and OK requests a new password
                // (actionable.DialogClickListener 6).
                PassLoginFragment fragment = (PassLoginFragment) host;
                EditText userEdit = new EditText(fragment.getActivity());
                userEdit.setText(((TextView) target).getText());
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.forgot_password);
                builder.setView(userEdit);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(fragment, 6, userEdit));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 13:
                // A script button of the panel injects its script and closes the panel.
                ((ScriptInjection) target).inject();
                ((SlexPanelActivity) ((PanelUpdateRunnable) host).target).finish();
                return;
            case 14: {
                // Delete button of the rule editor: a stored rule is removed, and the editor closes
                // and the list reloads through EventHandler 14.
                UrlRule rule = (UrlRule) host;
                if (rule.id != null) {
                    UrlRuleDatabase database = RuleStoreHolder.ruleStore;
                    database.executor.post(new DeleteTask(database, rule.id, 3));
                }
                ((EventHandler) target).receive(Boolean.TRUE);
                return;
            }
            case 15: {
                // Info button of an engine row: the engine's privacy note.
                SearchEngine engine = (SearchEngine) host;
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.app.currentActivity());
                builder.setTitle(engine.idRes);
                builder.setMessage(engine.summaryRes);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return;
            }
            case 16: {
                // Engine row: the typed text is searched with that engine.
                WebSearchActivity activity = (WebSearchActivity) host;
                WebSearchActivity.performSearch(activity.searchInput.getText().toString(), (SearchEngine) target, activity);
                activity.minimizeWhenBack = false;
                return;
            }
            case 17:
                ((Toolbar) target).showOverflowMenu();
                return;
        }
    }
}
