/*
 * Runs one of four navigation steps on a BookmarkFragment2, chosen by a code. 0 pops history down
 * to one entry and then calls openFolder(null), 1 only calls openFolder(null), and 2 reloads the
 * adapter's items. Any other code finishes the activity and launches BookmarkHistoryActivity.
 */
package app.bookmark;

import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;

public final class HistoryRunnable implements Runnable {

    public final int action;
    public final BookmarkFragment2 host;

    public HistoryRunnable(BookmarkFragment2 host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        int i = this.action;
        BookmarkFragment2 host2 = this.host;
        switch (i) {
            case 0:
                while (host2.history.size() > 1) {
                    host2.history.pop();
                }
                host2.openFolder(null);
                return;
            case 1: {
                int noFilter = BookmarkFragment2.NO_FILTER;
                host2.openFolder(null);
                return;
            }
            case 2:
                host2.adapter.loadItems();
                return;
            default:
                host2.getActivity().finish();
                BookmarkHistoryActivity.launch();
                return;
        }
    }
}
