/*
 * Walks a chain of HistoryEntry nodes, starting at the start node of a BookmarkRow and following
 * each node's next link. The iterator keeps the last node it returned in next, plus an atStart
 * flag that stays set until the first next() call. When onEntryRemoved reports that this last node
 * was removed, it rewinds the cursor to that node's previous so iteration can go on.
 */
package app.collections;

import java.util.Iterator;

public final class NodeIterator extends EntryRemovalListener implements Iterator {
    public final BookmarkRow head;
    public HistoryEntry next;
    /**
     * While set, the next element is taken from head.start rather than from a node's link, and
     * hasNext only asks whether that start node exists.
     */
    public boolean atStart = true;

    @Override
    public final boolean hasNext() {
        boolean first = this.atStart;
        boolean result = false;
        if (first) {
            return head.start != null;
        }
        HistoryEntry nodeOrNull = this.next;
        if (nodeOrNull == null) {
            return false;
        }
        // After the first element, hasNext is true only when the last returned node has a
        // successor.
        if (nodeOrNull.next != null) {
            result = true;
        }
        return result;
    }

    @Override
    public final Object next() {
        HistoryEntry entry;
        if (this.atStart) {
            this.atStart = false;
            entry = this.head.start;
        } else {
            HistoryEntry nodeOrNull = this.next;
            if (nodeOrNull != null) {
                entry = nodeOrNull.next;
            } else {
                // Once past the end, next() returns null instead of throwing, and stores that null
                // so every later call also returns null.
                entry = null;
            }
        }
        this.next = entry;
        return this.next;
    }

    @Override
    public final void onEntryRemoved(HistoryEntry node) {
        boolean noPrevious;
        HistoryEntry current = this.next;
        // This only acts when the removed node is the one last returned. The following next() then
        // reads the link of the node before it, and with no previous node atStart is set again so
        // iteration restarts from head.start.
        if (node == current) {
            HistoryEntry previous = current.previous;
            this.next = previous;
            if (previous == null) {
                noPrevious = true;
            } else {
                noPrevious = false;
            }
            this.atStart = noPrevious;
        }
    }

    public NodeIterator(BookmarkRow globalState) {
        this.head = globalState;
    }
}
