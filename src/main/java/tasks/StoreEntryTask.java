package tasks;

import anim.AnimUtils;

import app.autofill.AutofillEntry;
import app.autofill.AutofillStore;

/**
 * Kind 2, run on the autofill store's worker: the edited entry replaces the stored entry whose
 * baseUrl is originalId (or is added when there is none), the store is saved, and the callback is
 * posted to the main thread.
 */
public final class StoreEntryTask implements Runnable {
    public final AutofillStore store;
    public final String originalId;
    public final AutofillEntry entry;
    public final Runnable callback;
    public final int kind;

    public StoreEntryTask(AutofillStore store, String originalId, AutofillEntry entry, Runnable callback, int kind) {
        this.store = store;
        this.originalId = originalId;
        this.entry = entry;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int index = -1;
        for (int i = 0; originalId != null && i < store.elements.size(); i++) {
            if (originalId.equals(store.elements.get(i).baseUrl)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            store.elements.set(index, entry);
        } else {
            store.elements.add(entry);
        }
        AutofillStore.save(store);
        if (callback != null) {
            AnimUtils.post(callback);
        }
    }
}
