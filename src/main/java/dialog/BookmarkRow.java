package dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Kind 1: the item click listener a MaterialSpinner installs with its selection listener. The
 * click goes on to the listener that was installed before, which selects the row and tells the
 * selection listener.
 */
public final class BookmarkRow implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final AdapterView.OnItemClickListener previous;
    public final AdapterView.OnItemSelectedListener listener;
    public final int kind;

    public BookmarkRow(Object owner, AdapterView.OnItemClickListener previous, AdapterView.OnItemSelectedListener listener, int kind) {
        this.owner = owner;
        this.previous = previous;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (previous != null) {
            previous.onItemClick(parent, view, position, id);
        }
    }
}
