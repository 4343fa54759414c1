/*
 * Base adapter whose refresh runs the subclass's loadItems, then notifies attached views.
 */
package app.bookmark;

import android.widget.BaseAdapter;

public abstract class UpdatableAdapter extends BaseAdapter {
    public final void refresh() {
        loadItems();
        notifyDataSetChanged();
    }

    public abstract void loadItems();
}
