/*
 * Feeds a BookmarkListView's expandable list from parallel grouped lists. childrenByGroup holds a
 * Bookmark[] per group and groupResAll holds that group's section index. rebuildVisible derives
 * visibleChildren and groupRes by keeping bookmarks whose title or URL contains the fragment's
 * search query, and by dropping groups left empty. Every group and child callback reads only the
 * visible pair, so rebuildVisible has to run after the full lists change, followed by
 * notifyDataSetChanged. Each groupRes value indexes BookmarkFragment.titleResIds to pick the
 * header string.
 */
package app.bookmarks;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;

import java.util.ArrayList;

import app.bookmark.DispatchTask;
import app.search.SearchActivity;
import app.settings.StubFragment;
import app.ui.compat.ActivityRegistry;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;

/**
 * Two-level adapter for the bookmark list: section headers, each with its
 * bookmarks. The {@link BookmarkListView} owns this adapter.
 */
public final class BookmarkAdapter extends BaseExpandableListAdapter {

    public final BookmarkListView listView;

    /** Bookmarks matching the current query, grouped by section. */
    public ArrayList visibleChildren = new ArrayList();

    /** All bookmarks grouped by section (unfiltered). */
    public ArrayList childrenByGroup = new ArrayList();

    /** Section indices (post-filter) for visible groups. */
    public ArrayList groupRes = new ArrayList();

    /** Section indices for all groups (pre-filter). */
    public ArrayList groupResAll = new ArrayList();

    public BookmarkAdapter(BookmarkListView listView) {
        this.listView = listView;
        // Queues a DispatchTask holding this adapter on the shared executor. Until the visible
        // lists are filled they stay empty, and the view sees zero groups.
        CommonExecutorHolder.EXECUTOR.execute(new DispatchTask(24, this));
    }

    // Fill visibleChildren/groupRes with the non-empty groups from childrenByGroup.
    public final void rebuildVisible() {
        // The initial capacity of 4 matches the four sections in titleResIds, and the list grows
        // if more groups are added.
        ArrayList children = new ArrayList(4);
        ArrayList groupRes = new ArrayList();
        // n3 indexes childrenByGroup and groupResAll together, so the two lists must have the same
        // length and the same group order.
        for (int n3 = 0; n3 < this.childrenByGroup.size(); n3++) {
            Bookmark[] list = (Bookmark[]) this.childrenByGroup.get(n3);
            ArrayList list2 = new ArrayList();
            for (int n5 = 0; n5 < list.length; n5++) {
                Bookmark bookmark = list[n5];
                String item = bookmark.title;
                SearchActivity activity = this.listView.fragment;
                // Keep a bookmark whose title or URL matches the query.
                if (!CommonUtils.containsIgnoreCase(item, activity.searchQuery)) {
                    if (!CommonUtils.containsIgnoreCase(bookmark.url, this.listView.fragment.searchQuery)) {
                        continue;
                    }
                }
                list2.add(bookmark);
            }
            Bookmark[] array;
            // For example, a group of three bookmarks in which only one title contains the query
            // becomes a one-element array. A group with no match becomes null and is skipped
            // below.
            if (list2.size() <= 0) {
                array = null;
            } else {
                array = new Bookmark[list2.size()];
                for (int n6 = 0; n6 < list2.size(); n6++) {
                    array[n6] = (Bookmark) list2.get(n6);
                }
            }
            if (array != null && array.length > 0) {
                children.add(array);
                // Copies the section index from the same position, so headers stay aligned when
                // groups are dropped. If group 1 empties, visible groups 0 and 1 map to sections 0
                // and 2.
                groupRes.add((Integer) this.groupResAll.get(n3));
            }
        }
        this.visibleChildren = children;
        this.groupRes = groupRes;
    }

    @Override
    public final Object getChild(int n, int n2) {
        // There is no bounds check, so both indices must lie within the current visibleChildren.
        return ((Bookmark[]) this.visibleChildren.get(n))[n2];
    }

    @Override
    public final long getChildId(int n, int n2) {
        // The id is the child position alone, so children in different groups share ids.
        return n2;
    }

    @Override
    public final View getChildView(int n, int n2, boolean b, View view, ViewGroup viewGroup) {
        View view2 = view;
        if (view2 == null) {
            // Reuses the recycled row when one is passed and inflates history_row only when none
            // is.
            view2 = StubFragment.app.inflateViewInGroup(R.layout.history_row, viewGroup);
        }
        Bookmark bookmark = ((Bookmark[]) this.visibleChildren.get(n))[n2];
        ((TextView) view2.findViewById(R.id.name_text)).setText((bookmark.title.length() > 0) ? bookmark.title : bookmark.url);
        ((TextView) view2.findViewById(R.id.url_text)).setText(bookmark.url);
        // Passes a null URL and source, so showIcon always sets the placeholder at 0.54 alpha. It
        // then hands the wrapped bookmark to a kind-0 BookmarkUpdater, which calls iconRequest for
        // it.
        Bookmark.showIcon((FilteredImageView) view2.findViewById(R.id.favicon), new ActivityRegistry(bookmark), null, null);
        return view2;
    }

    @Override
    public final int getChildrenCount(int n) {
        // A group index beyond the visible groups gives 0 instead of throwing, which covers
        // expandGroup(0) when the filter has left no groups.
        return (n < this.visibleChildren.size()) ? ((Bookmark[]) this.visibleChildren.get(n)).length : 0;
    }

    @Override
    public final Object getGroup(int n) {
        // The stored section index must be 0 to 3 to index titleResIds, and the boxed string
        // resource id is returned.
        return BookmarkFragment.titleResIds[((Integer) this.groupRes.get(n)).intValue()];
    }

    @Override
    public final int getGroupCount() {
        // Counts only the groups that kept at least one bookmark after filtering.
        return this.visibleChildren.size();
    }

    @Override
    public final long getGroupId(int n) {
        return n;
    }

    @Override
    public final View getGroupView(int n, boolean b, View view, ViewGroup viewGroup) {
        View view2 = view;
        if (view == null) {
            // Uses the platform's one-line expandable item layout, whose TextView is
            // android.R.id.text1.
            view2 = StubFragment.app.inflateViewInGroup(android.R.layout.simple_expandable_list_item_1, viewGroup);
        }
        ((TextView) view2.findViewById(android.R.id.text1)).setText(BookmarkFragment.titleResIds[((Integer) this.groupRes.get(n)).intValue()]);
        return view2;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int n, int n2) {
        return true;
    }
}
