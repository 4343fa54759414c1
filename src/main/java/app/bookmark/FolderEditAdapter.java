/*
 * Adapter for the folder edit list. reload replaces the items with the edited folder's children
 * and turns on manual sorting when the folderSortBy preference is MANUAL, and getView inflates or
 * reuses a row and binds it. Binding shows an expand button for subfolders, a selection box tied
 * to the activity's selectedIds and a drag handle for manual sorting. It also sets border
 * backgrounds that mark the drop position from dragStart and dragTarget.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;

import java.util.ArrayList;

import app.cache.BitmapSource;
import app.settings.AppPreferences;
import app.settings.BaseActivity;
import app.settings.PreferenceHolder;
import app.ui.compat.ClickListener;
import app.util2.ViewUtils;

public final class FolderEditAdapter extends BaseAdapter {

    public static final int NO_INDEX;
    public boolean manualSort;
    public final FolderEditActivity activity;
    public ArrayList items = new ArrayList();
    /**
     * dragStart and dragTarget hold row positions during a drag. The value -99 matches no row, so
     * with both at -99 every row's background is cleared.
     */
    public int dragStart = -99;
    public int dragTarget = -99;
    /**
     * One icon cache for all rows, passed to applyIcon.
     */
    public final BitmapSource imageCache = new BitmapSource(16);

    static {
        NO_INDEX = 0;
    }

    public FolderEditAdapter(FolderEditActivity activity) {
        this.activity = activity;
    }

    public final void bindView(View parentView, final int itemIndex) {
        BookmarkNode node = (BookmarkNode) items.get(itemIndex);
        View expandButton = parentView.findViewById(R.id.folder_expand);
        expandButton.setVisibility(node instanceof BookmarkFolder ? View.VISIBLE : View.GONE);
        expandButton.setOnClickListener(new ClickListener(this, 7, node));

        CheckBox check_box = parentView.findViewById(R.id.lv_check_box);
        // Permanent nodes hide the box with INVISIBLE rather than GONE, so their rows keep the
        // same layout as the others.
        check_box.setVisibility(node.permanent ? View.INVISIBLE : View.VISIBLE);
        check_box.setChecked(activity.selectedIds.contains(node));

        node.applyIcon((FilteredImageView) parentView.findViewById(R.id.item_icon), imageCache);

        TextView name_view = parentView.findViewById(R.id.item_name);
        name_view.setText(node.getDisplayName());

        // The row at dragStart keeps its current background. The target row gets list_border when
        // it lies above the start and list_border_down when below, and its neighbour on the far
        // side gets the opposite border, so both edges of the gap are drawn. Example: start 5 and
        // target 2 give row 2 list_border and row 1 list_border_down; start 2 and target 5 give
        // row 5 list_border_down and row 6 list_border. All other rows are cleared.
        int destBackId = dragStart;
        // Mark the drop position while dragging
        if (itemIndex != destBackId) {
            int destBackId2 = dragTarget;
            int backId = R.drawable.list_border;
            if (itemIndex == destBackId2) {
                if (itemIndex > destBackId) {
                    backId = R.drawable.list_border_down;
                }
                parentView.setBackgroundResource(backId);
            } else if (destBackId2 != destBackId && itemIndex == destBackId2 - 1 && itemIndex < destBackId) {
                parentView.setBackgroundResource(R.drawable.list_border_down);
            } else if (destBackId2 != destBackId && itemIndex == destBackId2 + 1 && itemIndex > destBackId) {
                parentView.setBackgroundResource(backId);
            } else {
                ViewUtils.setBackgroundCompat(parentView, null);
            }
        }
        View dragHandle = parentView.findViewById(R.id.drag_bar);
        // The handle shows only for non-permanent rows under manual sorting, but the touch
        // listener is attached to every row.
        dragHandle.setVisibility(manualSort && !((BookmarkNode) items.get(itemIndex)).permanent ? View.VISIBLE : View.GONE);
        dragHandle.setOnTouchListener(new DragStartTouchListener(this, itemIndex, parentView, 1));
    }

    public final void reload() {
        // items starts as an empty list, so the adapter shows nothing until reload runs.
        items = activity.folder.getChildren();
        AppPreferences prefs = PreferenceHolder.preferences;
        manualSort = "MANUAL".equals(prefs.folderSortBy.getValue());
        prefs.folderSortBy.getValue();
        notifyDataSetChanged();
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
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            int flag = FolderEditActivity.RESERVED;
            view = BaseActivity.app.inflateViewInGroup(R.layout.item_folder_edit, viewGroup);
        }
        // Rows are reused, so bindView sets visibility, text and listeners afresh on every call.
        bindView(view, i);
        return view;
    }
}
