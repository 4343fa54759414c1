/*
 * Appends one visit to a HistoryStore, first loading the stored list if it has not been read yet.
 */
package com.seldetra.sleipnir.tab;

import java.util.LinkedList;

public final class HistoryAddTask implements Runnable {
    public final String url;
    public final String title;
    public final int iconHash;
    public final HistoryStore historyStore;
    public final String userAgent;
    public final boolean isPrivate;

    @Override
    public final void run() {
        HistoryStore store = this.historyStore;
        // This must run before history is touched, since history stays null until it is loaded.
        HistoryStore.loadHistory(store);
        LinkedList history = store.history;
        String userAgent = this.userAgent;
        boolean isPrivate = this.isPrivate;
        String url = this.url;
        String title = this.title;
        int iconHash = this.iconHash;
        history.offer(new HistoryEntry(url, title, iconHash, userAgent, isPrivate));
        // Keeps the newest 20 entries: entries are added at the tail and polled from the head, so
        // a 21st visit evicts the oldest one.
        while (store.history.size() > 20) {
            store.history.poll();
        }
    }

    public HistoryAddTask(HistoryStore historyStore, String url, String title, int iconHash
                        , String userAgent, boolean isPrivate) {
        this.historyStore = historyStore;
        this.url = url;
        this.title = title;
        this.iconHash = iconHash;
        this.userAgent = userAgent;
        this.isPrivate = isPrivate;
    }
}
