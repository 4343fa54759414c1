package app.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows of the bookmark tree, indented by depth. Mode 0 lists the folders from the root
 * folder, filled by populate; mode 1 lists the group root with its groups and labels, filled at
 * once.
 */
public final class FolderSpinnerAdapter extends BaseAdapter {

    public final int mode;
    public final ArrayList items = new ArrayList();
    public final ArrayList depths = new ArrayList();

    public FolderSpinnerAdapter(int mode) {
        this.mode = mode;
        if (mode == 1) {
            BookmarkGroup root = (BookmarkGroup) BookmarkDatabaseHolder.database.loadVisitCounts().get();
            this.items.add(root);
            this.depths.add(0);
            root.collectGroups(this.items, this.depths, 1);
        }
    }

    /**
     * Fills the folder list, leaving out the excluded folders with everything under them, sets
     * this adapter on the spinner and selects the folder with selectedId (the first row when
     * there is none).
     */
    public final void populate(Spinner spinner, Long selectedId, List excludeFolders) {
        this.items.clear();
        this.depths.clear();
        BookmarkFolder root = (BookmarkFolder) BookmarkDatabaseHolder.database.loadLabels().get();
        root.collectFolders(this.items, this.depths, 0, excludeFolders);
        spinner.setAdapter(this);
        int selected = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (((BookmarkNode) this.items.get(i)).rowId.equals(selectedId)) {
                selected = i;
            }
        }
        spinner.setSelection(selected);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        int step = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(step * (1 + (Integer) this.depths.get(position)), view.getPaddingTop(), step, view.getPaddingBottom());
        view.setText(((BookmarkNode) this.items.get(position)).getDisplayName());
        return view;
    }
}
