/*
 * Abstract pager adapter that declares the page count and the startUpdate, commitTransaction and
 * finishUpdate hooks for subclasses, and carries a DataSetObservable for change listeners.
 */
package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PagerAdapterBase {
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Blocks the caller until any other thread that holds this adapter's monitor has left its
     * synchronized block.
     */
    public final void awaitSync() {
        // Only acquires and releases the adapter's lock.
        synchronized (this) {
        }
    }

    public abstract int getCount();
    public abstract void startUpdate(ViewGroup container);
    public abstract void commitTransaction(Fragment task);
    public abstract void finishUpdate();
}
