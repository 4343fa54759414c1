/*
 * List adapter for the bookmark items of one label. loadItems queries the label's items, sorts
 * them by the fenrirFsSortBy preference and keeps those matching the fragment's search query.
 * getView shows each kept item with its icon, a star, and a view for each label element returned
 * for it.
 */
package app.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import actionable.DbFileTask;
import app.settings.AppNavigator;
import app.settings.StubFragment;
import app.settings.PreferenceHolder;
import app.ui.compat.ClickListener;
import app.util2.CommonUtils;

public final class LabelListAdapter extends UpdatableAdapter {

    /**
     * Null until loadItems runs. BookmarkFragment.showFolder calls refresh before setAdapter, so
     * getCount never sees it unset there.
     */
    public ArrayList filteredItems;
    public final BookmarkFragment fragment;
    /**
     * Filled once in the constructor from the item ids of the node that loadAll returns; a row's
     * star is filled when its GUID is in this set.
     */
    public HashSet checkedGuids;
    public final app.bookmark.LabelElement label;

    public LabelListAdapter(BookmarkFragment bookmarkFragment, app.bookmark.LabelElement currentBookmarkLabel) {
        fragment = bookmarkFragment;
        AppNavigator navigator = BookmarkDatabase.navigator;
        checkedGuids = ((LabelElement) BookmarkDatabaseHolder.database.loadAll().get()).getItemIds();
        label = currentBookmarkLabel;
    }

    @Override
    public final void loadItems() {
        // valueOf throws IllegalArgumentException if the stored preference is not a constant name.
        BookmarkSortOrder sortOrder = BookmarkSortOrder.valueOf(PreferenceHolder.preferences.fenrirFsSortBy.getValue());
        ArrayList items = (ArrayList) label.queryItems().get();
        SortKeyComparator comparator = BookmarkNode.forType(sortOrder);
        // A null comparator keeps the order in which queryItems returned the items.
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
        ArrayList filtered = new ArrayList();
        for (int i2 = 0; i2 < items.size(); i2++) {
            // Every element is cast to BookmarkItem, so the query must return only bookmark items.
            BookmarkNode node = (BookmarkItem) items.get(i2);
            int noFilter = BookmarkFragment.NO_FILTER;
            BookmarkFragment bookmarkFragment = fragment;
            // Keep items whose name or address matches the search query
            if (TextUtils.isEmpty(bookmarkFragment.searchQuery)
                    || CommonUtils.containsIgnoreCase(node.getDisplayName(), bookmarkFragment.searchQuery)
                    || CommonUtils.containsIgnoreCase(node.url, bookmarkFragment.searchQuery)) {
                // With a null or empty query, nothing is filtered out.
                filtered.add(node);
            }
        }
        filteredItems = filtered;
    }

    @Override
    public final int getCount() {
        return filteredItems.size();
    }

    @Override
    public final Object getItem(int i) {
        return filteredItems.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            int noFilter = BookmarkFragment.NO_FILTER;
            view = StubFragment.app.inflateViewInGroup(R.layout.item_pseudo_label, parent);
        }
        BookmarkItem bookmarkItem = (BookmarkItem) filteredItems.get(pos);
        TextView textView = view.findViewById(R.id.item_name);
        textView.setText(bookmarkItem.getDisplayName());

        FilteredImageView imageView = view.findViewById(R.id.item_icon);
        bookmarkItem.applyIcon(imageView, null);

        FilteredImageView checkButton = view.findViewById(R.id.item_check);
        LinearLayout linearLayout = view.findViewById(R.id.item_labels);
        // Label views are removed on every bind because rows are reused; without this a recycled
        // row would still show the previous item's labels.
        linearLayout.removeAllViews();

        // Placeholder items get no star and no label views.
        if (bookmarkItem.isPlaceholder()) {
            checkButton.setVisibility(View.GONE);
        } else {
            checkButton.setVisibility(View.VISIBLE);
            if (checkedGuids.contains(bookmarkItem.guid)) {
                checkButton.setImageResource(R.drawable.ic_star);
                checkButton.setDefaultColorFilter(R.color.star_yellow);
            } else {
                checkButton.setImageResource(R.drawable.ic_star_outline);
                checkButton.setDefaultColorFilter(R.color.star_gray);
            }
            // Each bind attaches a new listener that carries this row's item.
            checkButton.setOnClickListener(new ClickListener(this, 6, bookmarkItem));
            AppNavigator navigator = BookmarkDatabase.navigator;
            BookmarkDatabase database = BookmarkDatabaseHolder.database;
            // A DbFileTask with code 5 is submitted to the database task queue and waited on with
            // get, once for each bound row; the values of the returned map are LabelElements.
            HashMap elements = (HashMap) database.taskQueue.submit(new DbFileTask(database, 5, bookmarkItem)).get();
            for (LabelElement element : (Collection<LabelElement>) elements.values()) {
                // Two fixed label GUIDs are left out; every other label gets its view added to the
                // row.
                if (!element.guid.equals("{00000000-0000-0000-3000-000000000002}")
                        && !element.guid.equals("{00000000-0000-0000-3000-000000000001}")) {
                    element.addLabelView(linearLayout);
                }
            }
        }
        return view;
    }
}
