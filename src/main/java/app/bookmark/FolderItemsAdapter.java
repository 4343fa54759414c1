/*
 * Supplies the rows for one folder shown by BookmarkFragment2.openFolder, which builds a new
 * adapter for each folder it shows. refresh runs loadItems to rebuild the items snapshot from the
 * folder's children and the fragment's searchQuery. getView then draws each row from that snapshot
 * with the icon cache.
 */
package app.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;

import app.cache.BitmapSource;
import app.settings.StubFragment;
import app.util2.CommonUtils;

/**
 * Rows of one folder on the folder page: its subfolders and bookmarks in the folder sort order,
 * and while a search is set only those whose name or URL holds the query.
 */
public final class FolderItemsAdapter extends UpdatableAdapter {

    public final BookmarkFragment2 fragment;
    public final BookmarkFolder currentFolder;
    /**
     * Snapshot filled by loadItems; count and items change only on refresh.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Each adapter has its own cache, so opening another folder starts with an empty one.
     */
    public final BitmapSource imageCache = new BitmapSource(16);

    public FolderItemsAdapter(BookmarkFragment2 fragment, BookmarkFolder folder) {
        this.fragment = fragment;
        this.currentFolder = folder;
    }

    @Override
    public final void loadItems() {
        // Clearing first keeps repeated refreshes from adding rows twice.
        items.clear();
        String query = fragment.searchQuery;
        for (BookmarkNode node : (ArrayList<BookmarkNode>) currentFolder.getChildren()) {
            // An empty query keeps every child. Otherwise the name or the URL must contain it,
            // ignoring case; for example, "news" keeps a bookmark whose URL holds "News".
            if (TextUtils.isEmpty(query) || CommonUtils.containsIgnoreCase(node.getDisplayName(), query)
                    || CommonUtils.containsIgnoreCase(node.url, query)) {
                items.add(node);
            }
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position, so ids change after a refresh.
        return i;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            view = StubFragment.app.inflateViewInGroup(R.layout.item_label, parent);
        }
        BookmarkNode node = (BookmarkNode) items.get(pos);
        ((TextView) view.findViewById(R.id.item_name)).setText(node.getDisplayName());
        ((TextView) view.findViewById(R.id.item_counter)).setText("");
        node.applyIcon((FilteredImageView) view.findViewById(R.id.item_icon), imageCache);
        return view;
    }
}
