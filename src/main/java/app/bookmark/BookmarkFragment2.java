/*
 * Builds the folder browser on a stack of folder GUIDs. onCreateView seeds that stack from the
 * given or saved folder and wires the list and header. Then onResume, resetSearch and going back
 * all redraw through openFolder, which reloads the folder on top, builds a fresh adapter and
 * updates the header. onPause stores the top GUID so a later onCreateView can reopen it. The
 * options menu leads to backup, folder editing, sort choice and sync.
 */
package app.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import com.seldetra.sleipnir.bookmark.SyncUtils;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.util.Stack;

import actionable.EventHandler;
import actionable.ToolbarItemLongClickListener;
import app.search.SearchActivity;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.settings.StubFragment;
import app.ui.compat.ItemClickDispatcher;
import app.util2.AppUtils;
import app.util2.ResultCallback;

import settings.actions.SettingsCategory;

/**
 * The folder page: history holds the GUIDs of the opened folders, with the root folder at the
 * bottom and the shown folder on top. A tapped bookmark goes to callback when one is set.
 */
public class BookmarkFragment2 extends SearchActivity {

    public static final int NO_FILTER = 0;
    /**
     * Replaced on every openFolder call; ChoiceCallback kind 1 refreshes whichever adapter is
     * current after a sort pick.
     */
    public FolderItemsAdapter adapter;
    public ResultCallback callback;
    public ListView listView;
    public BookmarkCountHeader headerView;
    /**
     * Raw stack of GUID strings. onCreateView always pushes the root first, so peek and
     * firstElement in openFolder and onPause never see an empty stack afterwards.
     */
    public final Stack history = new Stack();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A missing argument leaves guid null. Then the instanceof check below fails, because
        // instanceof is false for null as well as for a non-folder node.
        String guid = null;
        Bundle extras = getArguments();
        if (extras != null) {
            guid = extras.getString("KEY_INITIAL_GUID");
        }
        BookmarkDatabase database = BookmarkDatabaseHolder.database;
        BookmarkNode node = (BookmarkNode) database.loadByGuid(guid).get();
        // Without a given folder the saved one is opened, when saving the location is on.
        if (!(node instanceof BookmarkFolder)) {
            AppPreferences prefs = PreferenceHolder.preferences;
            node = (BookmarkNode) database.loadByGuid(prefs.bookmarkLastLocation.getValue() ? prefs.folderLastGuid.getValue() : null).get();
        }
        // The root goes in first and is pushed only once, so a size of 1 always means the root is
        // shown.
        history.push("{00000000-0000-0000-1000-000000000001}");
        // Pushing the root GUID a second time would make back navigation show the root twice.
        if (node instanceof BookmarkFolder && !node.guid.equals("{00000000-0000-0000-1000-000000000001}")) {
            history.push(node.guid);
        }
        View v = layoutInflater.inflate(R.layout.activity_bookmark, viewGroup, false);
        listView = v.findViewById(R.id.bookmark_list_view);
        listView.setOnItemClickListener(new ItemClickDispatcher(6, this));
        listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(5, this));
        headerView = new BookmarkCountHeader(v.findViewById(R.id.header_layout), new HistoryRunnable(this, 0));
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
        openFolder(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the shown folder. onCreateView reopens it next time when bookmarkLastLocation is
        // on.
        PreferenceHolder.preferences.folderLastGuid.setValue((String) history.peek());
    }

    /**
     * Goes up one folder; false at the root, so the activity may close.
     */
    @Override
    public final boolean isSearchEnabled() {
        // Only the root is left, so there is nothing to pop.
        if (history.size() <= 1) {
            return false;
        }
        // Pop first, then redraw: openFolder(null) shows whatever is now on top.
        history.pop();
        openFolder(null);
        return true;
    }

    @Override
    public final void resetSearch() {
        openFolder(null);
    }

    /**
     * Shows the folder, pushed first when given; null shows the folder on top again.
     */
    public final void openFolder(BookmarkNode node) {
        // Reloading by GUID picks up changes made since the folder was last shown, such as edits
        // or a sync.
        if (node == null) {
            node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid((String) history.peek()).get();
        } else {
            history.push(node.guid);
        }
        // The new adapter reads the fragment's current searchQuery when refresh runs loadItems, so
        // an active search also filters the newly opened folder.
        adapter = new FolderItemsAdapter(this, (BookmarkFolder) node);
        adapter.refresh();
        listView.setAdapter(adapter);
        // The header gets the stack depth, the root's name and the shown folder's name. For
        // example, root then Work gives update(2, rootName, "Work").
        BookmarkNode root = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid((String) history.firstElement()).get();
        headerView.update(history.size(), root.getDisplayName(), node.getDisplayName());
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
            case R.id.fenrirfs_edit:
                // EventHandler 8 hands the shown folder's GUID to the folder editor.
                StubFragment.app.openActivityWith(FolderEditActivity.class, new EventHandler(8, this));
                return true;
            case R.id.fenrirfs_sort: {
                // Each value must be a BookmarkSortOrder constant name; MANUAL keeps the folder's
                // own order, the one drag and drop edits.
                androidx.activity.result.ChoiceListOrVisitRow popup = new androidx.activity.result.ChoiceListOrVisitRow();
                popup.addOption(R.string.common_custom, "MANUAL");
                popup.addOption(R.string.name_asc, "NAME_ASC");
                popup.addOption(R.string.name_desc, "NAME_DESC");
                popup.addOption(R.string.url_asc, "URL_ASC");
                popup.addOption(R.string.url_desc, "URL_DESC");
                popup.addOption(R.string.visit_count_asc, "VISIT_COUNT_ASC");
                popup.addOption(R.string.visit_count_desc, "VISIT_COUNT_DESC");
                popup.addOption(R.string.visit_time_asc, "VISIT_TIME_ASC");
                popup.addOption(R.string.visit_time_desc, "VISIT_TIME_DESC");
                // The stored folderSortBy value is preselected. ChoiceCallback kind 1 saves the
                // pick and refreshes the adapter.
                popup.show(getActivity(), R.string.sort_by, PreferenceHolder.preferences.folderSortBy.getValue(),
                        new ChoiceCallback(1, this));
                return true;
            }
            case R.id.fenrirfs_sync:
                // HistoryRunnable kind 1 is passed as what runs after the sync.
                SyncUtils.sync(new HistoryRunnable(this, 1));
                return true;
            default:
                return false;
        }
    }
}
