/*
 * List adapter for a bookmark group. loadItems rebuilds the items from the group's children, and
 * getView shows each entry's name and icon and, for labels, how many items they hold.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.Collection;

import app.settings.AppNavigator;
import app.settings.StubFragment;

public final class FolderListAdapter extends UpdatableAdapter {

    public final ArrayList items = new ArrayList();
    public final BookmarkGroup folder;

    public FolderListAdapter(BookmarkGroup group) {
        folder = group;
    }

    @Override
    public final void loadItems() {
        items.clear();
        // Only for the fixed root GUID, four entries come before the children: the node from
        // loadUnclassified, a pseudo label with code 0, the node from loadAll and a pseudo label
        // with code 1. Children therefore start at position 4 in the root and at 0 elsewhere.
        if ("{00000000-0000-0000-2000-000000000001}".equals(folder.guid)) {
            AppNavigator navigator = BookmarkDatabase.navigator;
            BookmarkDatabase db = BookmarkDatabaseHolder.database;
            items.add((BookmarkNode) db.loadUnclassified().get());
            items.add(new PseudoLabelItem(0));
            items.add((BookmarkNode) db.loadAll().get());
            items.add(new PseudoLabelItem(1));
        }
        items.addAll((Collection) folder.getChildren().get());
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
        return i;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            int noFilter = BookmarkFragment.NO_FILTER;
            view = StubFragment.app.inflateViewInGroup(R.layout.item_label, parent);
        }
        BookmarkNode node = (BookmarkNode) items.get(pos);
        TextView name_view = view.findViewById(R.id.item_name);
        name_view.setText(node.getDisplayName());

        FilteredImageView iconView = view.findViewById(R.id.item_icon);
        TextView counter = view.findViewById(R.id.item_counter);
        // The counter is cleared first because rows are reused. It is set again only for labels
        // holding at least one item, so empty labels and groups show no number.
        counter.setText("");
        if (node instanceof BookmarkGroup) {
            ((BookmarkGroup) node).applyIcon(iconView, null);
        } else if (node instanceof LabelElement) {
            LabelElement label = (LabelElement) node;
            label.applyIcon(iconView, null);
            // The count comes from querying the label's items each time the row is bound.
            int ic = ((ArrayList) label.queryItems().get()).size();
            if (ic > 0) {
                counter.setText(String.valueOf(ic));
            }
        }

        return view;
    }
}
