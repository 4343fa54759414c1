package app.bookmarks;

import android.content.Context;
import android.widget.ExpandableListView;

public final class BookmarkListView extends ExpandableListView {
    public BookmarkAdapter adapter;
    public final BookmarkFragment fragment;

    public BookmarkListView(final BookmarkFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Each call replaces the adapter and both listeners with new ones bound to the new adapter.
     * BookmarkFragment calls it again in onOptionsItemSelected and onResume. Only group 0 is expanded.
     */
    public final void initList() {
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(this);
        this.setAdapter(bookmarkAdapter);
        this.adapter = bookmarkAdapter;
        this.setOnChildClickListener(new ChildClickListener(bookmarkAdapter));
        this.setOnItemLongClickListener(new ItemLongClickListener(this, 0, bookmarkAdapter));
        this.expandGroup(0);
    }
}
