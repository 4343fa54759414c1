/*
 * Sorting works through one compare: both arguments are cast to BookmarkNode, the kind fixed at
 * construction picks the key, and each descending kind swaps the two operands instead of negating
 * the result. The static helpers text, time and count turn a null field into its default before
 * any comparison is made, so a node with no name, URL or visit data still sorts.
 */
package app.bookmark;

import java.util.Comparator;

/**
 * Orders nodes for BookmarkNode.forType: 1/2 name up/down, 3/4 URL up/down, 5/6 visit
 * time up/down, 7 visit count up and 0 visit count down. A missing value
 * sorts as empty or zero.
 */
public final class SortKeyComparator implements Comparator {

    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        BookmarkNode first = (BookmarkNode) a;
        BookmarkNode second = (BookmarkNode) b;
        switch (this.kind) {
            case 1:
                // Case is ignored, so "apple" sorts before "Banana" here, although plain compareTo
                // would put the uppercase letter first.
                return text(first.name).compareToIgnoreCase(text(second.name));
            case 2:
                return text(second.name).compareToIgnoreCase(text(first.name));
            case 3:
                return text(first.url).compareToIgnoreCase(text(second.url));
            case 4:
                return text(second.url).compareToIgnoreCase(text(first.url));
            case 5:
                return Long.compare(time(first), time(second));
            case 6:
                return Long.compare(time(second), time(first));
            case 7:
                return Integer.compare(count(first), count(second));
            // Any kind other than 1 to 7 lands here, not only 0.
            default:
                return Integer.compare(count(second), count(first));
        }
    }

    public static String text(String value) {
        return value == null ? "" : value;
    }

    public static long time(BookmarkNode node) {
        return node.visitTime == null ? 0L : node.visitTime;
    }

    public static int count(BookmarkNode node) {
        return node.visitCount == null ? 0 : node.visitCount;
    }
}
