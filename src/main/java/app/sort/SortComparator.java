package app.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Kind 1 orders the folders of a FileListAdapter by name, ignoring case.
 */
public final class SortComparator implements Comparator {
    public final int kind;
    public final Object owner;

    public SortComparator(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            default:
                return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
        }
    }
}
