/*
 * Shows bookmark folders and labels in a list and navigates with two stacks of GUID strings: the
 * browse stack, and a search stack used whenever searchQuery is non-empty. onCreateView seeds the
 * browse stack from the argument GUID or the saved location and builds the views. showFolder loads
 * the node at the top of the current stack, picks FolderListAdapter for groups or LabelListAdapter
 * for labels, and updates the header with the stack depth. isSearchEnabled walks back up the
 * current stack, onPause saves the browse stack's top for the next start, and the options menu
 * opens backup, edit, sort and sync.
 */
package app.bookmark;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.sleipnir.bookmark.SyncUtils;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.util.Stack;

import actionable.ToolbarItemLongClickListener;
import app.search.SearchActivity;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.settings.StubFragment;
import app.ui.compat.ItemClickDispatcher;
import app.util2.AppUtils;
import app.util2.ResultCallback;

import settings.actions.SettingsCategory;

public class BookmarkFragment extends SearchActivity {

    public static final int NO_FILTER;
    // Adapter
    public UpdatableAdapter adapter;
    // Callback
    public ResultCallback callback;
    // List wrapper
    public ListView listView;
    // The header
    public BookmarkCountHeader headerView;
    // Navigation stacks
    public final Stack stack = new Stack();
    /**
     * Its bottom is a fixed GUID pushed in onCreateView; showFolder pushes entries above it while
     * a query is active.
     */
    public final Stack searchStack = new Stack();

    static {
        NO_FILTER = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Load bookmark folder from the initial argument
        String lastGuid = null;
        // Without arguments lastGuid stays null and is passed to loadByGuid as is; only a group or
        // label result counts as found.
        Bundle extras = getArguments();
        if (extras != null) {
            lastGuid = extras.getString("KEY_INITIAL_GUID");
        }

        AppNavigator navigator = BookmarkDatabase.navigator;
        BookmarkNode node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(lastGuid).get();

        // A null result or any other node type falls back to the saved location, and on that path
        // the stack always starts with the fixed root GUID. A node found directly becomes the sole
        // entry instead, which gives depth 1 and a hidden header.
        if (!(node instanceof BookmarkGroup) && !(node instanceof LabelElement)) {
            // If node is not found, return to the last saved location or the tree root
            AppPreferences prefs = PreferenceHolder.preferences;
            // The saved GUID is used only when the bookmarkLastLocation preference is on;
            // otherwise null is looked up instead.
            String guid = prefs.bookmarkLastLocation.getValue() ? prefs.fenrirFsLastGuid.getValue() : null;
            node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(guid).get();
            stack.push("{00000000-0000-0000-2000-000000000001}");
            // The root GUID is already at the bottom, so it is not pushed a second time.
            if (node instanceof BookmarkGroup && !node.guid.equals("{00000000-0000-0000-2000-000000000001}")) {
                stack.push(node.guid);
            } else if (node instanceof LabelElement) {
                LabelElement item = (LabelElement) node;
                // For a saved label, the group returned by LabelItemsQuery goes beneath it. The
                // stack becomes root, group, label (depth 3), or just root, label when the query
                // returns no group or returns the root.
                BookmarkGroup folder = (BookmarkGroup) BookmarkDatabaseHolder.database.taskQueue.submit(
                        new LabelItemsQuery(BookmarkDatabaseHolder.database, item, 0)).get();
                if (folder != null && !folder.guid.equals("{00000000-0000-0000-2000-000000000001}")) {
                    stack.push(folder.guid);
                }
                stack.push(node.guid);
            }
        } else {
            // If node is found, load the node
            stack.push(node.guid);
        }
        // Root of the search stack
        searchStack.push("{A92EE00C-1090-4902-823C-6B157A87FE17}");
        // Set up view
        View v = layoutInflater.inflate(R.layout.activity_bookmark, viewGroup, false);
        // No adapter is set here; the list stays empty until showFolder runs.
        listView = v.findViewById(R.id.bookmark_list_view);
        listView.setOnItemClickListener(new ItemClickDispatcher(4, this));
        listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(3, this));
        headerView = new BookmarkCountHeader(v.findViewById(R.id.header_layout),
                new HistoryPopTask(this, 0));
        return v;
    }

    @Override
    public final int getQueryHintResId() {
        return R.string.hint_search_bookmarks;
    }

    @Override
    public final String getQueryHint() {
        return AppUtils.context.getString(R.string.title_bookmarks);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The refresh is wrapped in an ActionTask and queued with code 3 instead of being run
        // inline.
        HistoryPopTask task = new HistoryPopTask(this, 1);
        AppNavigator navigator = SyncUtils.navigator;
        ActionTask refresh = new ActionTask(task);
        refresh.enqueue(3);
    }

    @Override
    public final boolean isSearchEnabled() {
        // Pops entries off the current stack until showFolder can show the new top or only the
        // bottom entry is left, and returns whether anything was shown. Example: [root, F, L] pops
        // L and shows F, returning true with two entries left. A one-entry stack returns false and
        // shows nothing.
        boolean search = false;
        // Go up until the stack root
        while (currentStack().size() > 1) {
            // Pop from stack
            currentStack().pop();
            // Show folder of new stack top
            if (showFolder(null)) {
                search = true;
                break;
            }
        }
        // Whether a folder was shown
        return search;
    }

    @Override
    public final void resetSearch() {
        // Shows the current stack's top again without pushing, so it follows whichever stack
        // searchQuery now selects.
        showFolder(null);
    }

    public final Stack currentStack() {
        // A null or empty query selects the browse stack.
        return TextUtils.isEmpty(searchQuery) ? stack : searchStack;
    }

    // Show selected folder
    public final boolean showFolder(BookmarkNode node) {
        // Passing null shows the current top again, while a node is pushed first and then shown.
        // peek needs at least one entry, which the bottom entries pushed in onCreateView provide.
        if (node == null) {
            AppNavigator navigator = BookmarkDatabase.navigator;
            node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(
                    (String) currentStack().peek()).get();
        } else {
            // Push folder onto stack
            currentStack().push(node.guid);
        }
        // Set corresponding adapter
        UpdatableAdapter dest = null;
        // Groups get a FolderListAdapter and labels a LabelListAdapter. Any other type, null
        // included, returns false and leaves the previous adapter on the list.
        if (node instanceof BookmarkGroup) {
            dest = new FolderListAdapter((BookmarkGroup) node);
        } else if (node instanceof LabelElement) {
            dest = new LabelListAdapter(this, (LabelElement) node);
        }
        // If unsupported, return false
        if (dest == null) {
            return false;
        }
        adapter = dest;
        // refresh loads the items before setAdapter, so the list never asks an adapter whose data
        // is not loaded.
        adapter.refresh();
        listView.setAdapter(adapter);
        // Update header view
        AppNavigator navigator = BookmarkDatabase.navigator;
        // The header title comes from the stack's bottom entry, or empty text if that entry no
        // longer loads. The second line comes from the shown node, and the depth passed is the
        // stack size.
        BookmarkNode n = (BookmarkNode) BookmarkDatabaseHolder.database
                .loadByGuid((String) currentStack().firstElement()).get();
        BookmarkCountHeader view = this.headerView;
        String name = null;
        String title = n == null ? "" : n.getDisplayName();
        if (node != null) {
            name = node.getDisplayName();
        }
        view.update(currentStack().size(), title, name);
        return true;
    }

    @Override
    public final void onPause() {
        // The browsing stack's top is saved even during a search, and onCreateView reads it back
        // on the next start.
        super.onPause();
        // Save the current location of tree
        PreferenceHolder.preferences.fenrirFsLastGuid
                .setValue((String) stack.peek());
        // Clear cache
        AppNavigator navigator = BookmarkDatabase.navigator;
        BookmarkDatabase db = BookmarkDatabaseHolder.database;
        db.idCache.reset();
        db.guidCache.reset();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.mode_bookmark, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.fenrirfs_bookup:
                SettingsActivity.openSettingsPane(SettingsCategory.BACKUP, null);
                return true;
            case R.id.fenrirfs_edit: {
                AppNavigator dbNavigator = BookmarkDatabase.navigator;
                // Edit always uses the browse stack's top, even while the search stack is active.
                // If that node is neither a label nor a group, nothing opens, yet the item still
                // counts as handled.
                BookmarkNode node = (BookmarkNode) BookmarkDatabaseHolder.database
                        .loadByGuid((String) stack.peek()).get();
                AppNavigator navigator = StubFragment.app;
                if (node instanceof LabelElement) {
                    navigator.openActivityWith(
                            FenrirfsEditInLabelActivity.class,
                            new ExtraIntentCallback(this, 0));
                } else if (node instanceof BookmarkGroup) {
                    navigator.openActivityWith(FenrirfsEditInGroupActivity.class,
                            new ExtraIntentCallback(this, 1));
                }
                return true;
            }
            case R.id.fenrirfs_sort: {
                // The current fenrirFsSortBy value preselects one of these keys. LabelListAdapter
                // reads that preference through BookmarkSortOrder.valueOf, which throws for any
                // string that is not a constant name, so any value stored there must match the
                // enum exactly.
                androidx.activity.result.ChoiceListOrVisitRow popup = new androidx.activity.result.ChoiceListOrVisitRow();
                popup.addOption(R.string.name_asc, "NAME_ASC");
                popup.addOption(R.string.name_desc, "NAME_DESC");
                popup.addOption(R.string.url_asc, "URL_ASC");
                popup.addOption(R.string.url_desc, "URL_DESC");
                popup.addOption(R.string.visit_count_asc, "VISIT_COUNT_ASC");
                popup.addOption(R.string.visit_count_desc, "VISIT_COUNT_DESC");
                popup.addOption(R.string.visit_time_asc, "VISIT_TIME_ASC");
                popup.addOption(R.string.visit_time_desc, "VISIT_TIME_DESC");
                popup.show(getActivity(), R.string.sort_by,
                        PreferenceHolder.preferences.fenrirFsSortBy.getValue(),
                        new ChoiceCallback(0, this));
                return true;
            }
            case R.id.fenrirfs_sync:
                // Start sync with Fenrir.FS
                SyncUtils.sync(new HistoryPopTask(this, 2));
                return true;
            default:
                // Returning false leaves unknown items to other handlers in the menu chain.
                return false;
        }
    }
}
