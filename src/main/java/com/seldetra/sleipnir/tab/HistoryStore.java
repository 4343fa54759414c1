/*
 * Holds a list of recent visits that is read lazily from storageFile.
 */
package com.seldetra.sleipnir.tab;

import app.util2.TaskQueue;
import app.util2.CommonUtils;

import java.io.File;
import java.util.LinkedList;

public final class HistoryStore {
    /**
     * Null until loadHistory runs, and never null afterwards.
     */
    public LinkedList history = null;
    public final TaskQueue thumbnailCache;
    public final File storageFile;

    /**
     * Loads only once. A missing file, unreadable data, or an object that is not a LinkedList all
     * leave an empty list.
     */
    public static void loadHistory(HistoryStore store) {
        if (store.history == null) {
            try {
                store.history = (LinkedList) CommonUtils.readObjectFromFile(store.storageFile);
            } catch (Exception e) {
                // A missing or unreadable file leaves the history empty.
            }
            if (store.history == null) {
                store.history = new LinkedList();
            }
        }
    }

    public HistoryStore(File storageFile) {
        this.thumbnailCache = new TaskQueue(7);
        this.storageFile = storageFile;
    }
}
