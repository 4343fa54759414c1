/*
 * Adapter for the start page list. Position 0 is always the header; only in a Japanese locale does
 * it add one card per NewsSource in items and a final loading-or-retry row, while other locales
 * show the header alone. reload() marks the list as loading, clears items and starts reading
 * topics from the feed store, and the result reaches TaskResultHandler through the runner chain.
 * Card holders read data, items, darkTheme and callback from this adapter when they are bound.
 */
package app.aboutblank;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;
import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import app.feed.NewsSource;
import app.feed.TopicsFileCallable;
import app.feed.TopicsLoadCallback;
import com.google.gson.JsonObject;
import app.ui.compat.ActivityRegistry;
import app.util2.CommonUtils;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class StartPageAdapter extends RecyclerView.Adapter {

    /**
     * The negative ids keep the special rows apart from card rows, which all share type 0.
     */
    private static final int VIEW_TYPE_HEADER = -3;
    private static final int VIEW_TYPE_LOADING = -2;
    private static final int VIEW_TYPE_RETRY = -1;
    static final int VIEW_TYPE_ITEM = 0;

    public final BaseDialog callback;
    public final boolean darkTheme;
    public JsonObject data;
    public boolean loading = false;
    public ArrayList<NewsSource> items = new ArrayList<>();

    public StartPageAdapter(final BaseDialog callback, final boolean darkTheme) {
        super();
        this.callback = callback;
        this.darkTheme = darkTheme;
    }

    @Override
    public final int getItemCount() {
        if (!CommonUtils.isJapaneseLocale()) {
            return 1; // for header
        }
        // For example, 5 sources give 7 rows: the header at 0, cards at 1 to 5 and the footer at
        // 6.
        return this.items.size() + 2; // header + footer
    }

    @Override
    public final int getItemViewType(final int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // The footer shows a spinner while loading is set and a retry row otherwise. With a count
        // of 1, position 0 has already returned the header above.
        if (position == this.getItemCount() - 1) {
            return this.loading ? VIEW_TYPE_LOADING : VIEW_TYPE_RETRY;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * The position is passed through unchanged, so a card subtracts one for the header to index
     * items.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ContainerPage) holder).onPageSelected(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new AboutBlankHeaderHolder();
            case VIEW_TYPE_LOADING:
                return new LoadingOrRetryPage(1);
            case VIEW_TYPE_RETRY:
                return new LoadingOrRetryPage(0);
            default:
                return new SpeedDialCardHolder(this);
        }
    }

    public final void reload() {
        // Clearing items before notifyDataSetChanged collapses the list to the header and, in a
        // Japanese locale, the loading footer until the topics arrive.
        this.loading = true;
        this.items.clear();
        notifyDataSetChanged();

        final FeedStore store = FeedStoreHolder.store;
        final ActivityRegistry runner = new ActivityRegistry(11);
        // The topics file is read through the store's topicCache. TopicsLoadCallback gets the
        // runner, and the adapter's TaskResultHandler is chained on that same runner.
        store.topicCache.submit(new TopicsFileCallable(store, 0)).then(new TopicsLoadCallback(store, store.topicCache, runner));
        runner.then(new TaskResultHandler(1, this));
    }
}
