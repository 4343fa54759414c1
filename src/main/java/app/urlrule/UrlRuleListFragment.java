/*
 * Settings pane that lists the stored URL rules and opens the editor. onCreateView attaches an
 * EditLabelAdapter to the list, with click and long-click handlers, and has it load with a null
 * sort order. The options menu either adds a rule or shows a sort dialog whose SortRunnable
 * entries call back into the adapter. openRuleEditor swaps in a UrlRuleEditorFragment for a given
 * id, or with no id for a new rule, and sets this pane as its target.
 */
package app.urlrule;

import android.os.Bundle;
import com.seldetra.sleipnir.R;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.bookmark.EditLabelAdapter;
import app.settings.OpenStubFragment;
import app.ui.compat.ItemClickDispatcher;
import app.util2.ChoiceDialogHelper;

import actionable.ToolbarItemLongClickListener;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class UrlRuleListFragment extends SettingsActivity.TitledPaneFragment implements RuleListCallbacks {
    public static final int DEFAULT_SORT_INDEX = 0;
    public EditLabelAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prefs_filter_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new EditLabelAdapter(this, 0);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new ItemClickDispatcher(7, this));
        listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(6, this));
        adapter.changeSortOrder(null);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_pattern_list, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_filter_pattern:
                openRuleEditor(null);
                return true;
            case R.id.action_sort:
                // Items are added in reverse index order: none uses 3, which SortRunnable treats
                // as add time, and action uses 0.
                ChoiceDialogHelper helper = new ChoiceDialogHelper(OpenStubFragment.app.currentActivity(), R.string.common_message_sort_choose);
                helper.addItem(R.string.common_action_none, new SortRunnable(this, 3), true);
                helper.addItem(R.string.common_sort_by_update_time, new SortRunnable(this, 2), true);
                helper.addItem(R.string.url_rule_sort_by_url_pattern, new SortRunnable(this, 1), true);
                helper.addItem(R.string.url_rule_sort_by_action, new SortRunnable(this, 0), true);
                helper.show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.pref_header_filter;
    }

    public final void openRuleEditor(Long id) {
        Bundle args = new Bundle();
        // The id key is set only for an existing rule; for null the arguments bundle stays empty.
        if (id != null)
            args.putLong("id", id);
        Fragment fragment = new UrlRuleEditorFragment();
        fragment.setArguments(args);
        // Lets the editor reach this pane through getTargetFragment.
        fragment.setTargetFragment(this, 0);
        ((SettingsActivity) getActivity()).replaceFragment(fragment);
    }
}
