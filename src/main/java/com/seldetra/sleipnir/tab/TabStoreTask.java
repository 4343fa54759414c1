/*
 * Background work for HistoryStore. Action 0 replaces the history with an empty list and queues
 * action 1 on thumbnailCache; any other action runs loadHistory and writes the history list to
 * storageFile with AppUtils.saveAtomically.
 */
package com.seldetra.sleipnir.tab;

import java.util.LinkedList;

import app.util2.AppUtils;

public final class TabStoreTask implements Runnable {
    public final int action;
    public final HistoryStore tabStore;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                tabStore.history = new LinkedList();
                tabStore.thumbnailCache.post(new TabStoreTask(tabStore, 1));
                break;
            default:{
                HistoryStore.loadHistory(tabStore);
                LinkedList arrayList = tabStore.history;
                AppUtils.saveAtomically(tabStore.storageFile, arrayList);
            }
        }
    }

    public TabStoreTask(HistoryStore tabStore, int action) {
        this.action = action;
        this.tabStore = tabStore;
    }
}
