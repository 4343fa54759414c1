/*
 * Kind 0 converts a flat list position to a packed group and child position in a BookmarkListView.
 * For a child row with a bookmark, it shows a dialog titled with the bookmark's title, or its URL
 * when the title is empty. The dialog offers four ItemAction entries. Group headers return false,
 * so their long-press is not consumed. Other kinds treat source as an ElementListAdapter and pass
 * the long-press to the row at that position.
 */
package app.bookmarks;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import app.elements.ElementListAdapter;
import app.elements.ListRow;
import app.util2.ChoiceDialogHelper;

/**
 * Kind 0: long-press on a child row in {@link BookmarkListView} opens a four-item
 * context menu (current tab / new tab / delete / add to usual sites).
 * Other kinds: forwards the long-press to the row of an {@link ElementListAdapter}.
 */
public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final int kind;
    public final Object view;
    public final Object source;

    public ItemLongClickListener(final Object view, int kind, final Object source) {
        this.kind = kind;
        this.view = view;
        this.source = source;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView adapterView, final View view, final int position, final long n) {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                final BookmarkListView listView = (BookmarkListView) this.view;
                // The listener gets a flat position that counts headers and expanded children
                // together, so it is converted to the packed group/child form first.
                long positionMetadata = listView.getExpandableListPosition(position);
                final int packedPositionType = ExpandableListView.getPackedPositionType(positionMetadata);
                final int packedPositionChild = ExpandableListView.getPackedPositionChild(positionMetadata);
                final int packedPositionGroup = ExpandableListView.getPackedPositionGroup(positionMetadata);
                // Type 1 is ExpandableListView's child type, and group headers (type 0) fall
                // through to return false.
                if (packedPositionType == 1) {
                    final BookmarkAdapter bookmarkAdapter = (BookmarkAdapter) source;
                    final Bookmark bookmark = (Bookmark) bookmarkAdapter.getChild(packedPositionGroup, packedPositionChild);
                    if (bookmark != null) {
                        ChoiceDialogHelper dialog = new ChoiceDialogHelper(listView.fragment.getActivity(), (bookmark.title.length() > 0) ? bookmark.title : bookmark.url);
                        // The menu order is open here, new tab, delete, add to usual sites. These
                        // use ItemAction kinds 3, 2, 1 and 0, so display order and kind numbers
                        // run opposite.
                        dialog.addItem(R.string.open_here, new ItemAction(this, bookmark, 3), true);
                        dialog.addItem(R.string.open_in_new_tab, new ItemAction(this, bookmark, 2), true);
                        dialog.addItem(R.string.delete, new ItemAction(this, bookmark, 1), true);
                        dialog.addItem(R.string.add_to_usual_sites, new ItemAction(this, bookmark, 0), true);
                        dialog.show();
                        return true;
                    }
                }
                return false;
            }
            default: {
                final ElementListAdapter elementListAdapter = (ElementListAdapter) source;
                // The position past the last item has no row to forward to.
                if (position != elementListAdapter.items.size()) {
                    ((ListRow) elementListAdapter.items.get(position)).onLongPress(elementListAdapter);
                }
                // Returns true even for the position past the end, so the long-press is consumed
                // whether or not a row received it.
                return true;
            }
        }
    }
}
