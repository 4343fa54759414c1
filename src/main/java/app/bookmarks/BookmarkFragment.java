package app.bookmarks;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import app.feed.FeedStoreHolder;
import app.feed.HistoryDbTask;
import app.search.SearchActivity;
import app.util2.AppUtils;

/**
 * Fragment that shows a filtered, grouped bookmarks list.
 */
public class BookmarkFragment extends SearchActivity {

    // Section header string resources.
    public static final int[] titleResIds = {R.string.history_today, R.string.history_yesterday, R.string.history_last_week, R.string.history_older};

    public static final int[] modeValues = {0, 1, 2, 7, Integer.MAX_VALUE};

    public BookmarkListView listView;

    /**
     * Creates the {@link BookmarkListView}, stashes it in {@link #listView},
     * calls {@link BookmarkListView#initList}, and returns it.
     */
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        (this.listView = new BookmarkListView(this, layoutInflater.getContext())).initList();
        return this.listView;
    }

    /**
     * Handles the toolbar menu item: queues database tasks and rebuilds the list.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only this item id is handled; returning false leaves other items to other handlers.
        if (menuItem.getItemId() != R.id.clear_history) {
            return false;
        }
        // A FaviconTask and a HistoryDbTask are queued on their stores. initList runs right away
        // without waiting for either task.
        CacheHolder.instance.tasks.post(new FaviconTask(CacheHolder.instance, 1));
        FeedStoreHolder.store.visitedCache.post(new HistoryDbTask(FeedStoreHolder.store, 2));
        listView.initList();
        return true;
    }

    /** Detaches the list adapter. */
    @Override
    public final void onPause() {
        // Detaching leaves listView.adapter null, which resetSearch and the delete action check
        // before using it.
        super.onPause();
        BookmarkListView listView = this.listView;
        listView.setAdapter((ExpandableListAdapter) null);
        listView.adapter = null;
    }

    @Override
    public final void onResume() {
        // Every onResume builds a fresh adapter, including after onPause has detached the previous one.
        super.onResume();
        this.listView.initList();
    }

    @Override
    public final String getQueryHint() {
        return AppUtils.context.getString(R.string.search_history_hint);
    }

    @Override
    public final int getQueryHintResId() {
        return R.string.search_history_hint_short;
    }

    @Override
    public final boolean isSearchEnabled() {
        return false;
    }

    @Override
    public final void resetSearch() {
        // listView is null before onCreateView and the adapter is null after onPause, and both cases skip
        // the rebuild.
        final BookmarkListView listView = this.listView;
        if (listView != null) {
            final BookmarkAdapter adapter = listView.adapter;
            if (adapter != null) {
                adapter.rebuildVisible();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.history, menu);
        // The fragment's own menu is inflated before super adds its items.
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
