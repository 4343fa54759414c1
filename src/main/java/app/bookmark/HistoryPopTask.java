/*
 * Navigates a BookmarkFragment: mode 0 pops the current stack down to one entry and then shows the
 * folder, mode 1 only shows it, and any other mode finishes the activity and then launches
 * BookmarkHistoryActivity.
 */
package app.bookmark;

import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;

public final class HistoryPopTask implements Runnable {
    public HistoryPopTask(final BookmarkFragment owner, final int mode) {
        this.mode = mode;        this.owner = owner;
    }
    public final int mode;
    public final BookmarkFragment owner;
    @Override
    public void run() {
        if(mode == 0) {
            while(owner.currentStack().size() > 1) owner.currentStack().pop();
            owner.showFolder(null);
        }
        else if(mode == 1) {
            owner.showFolder(null);
        }
        else {
            owner.getActivity().finish();
            BookmarkHistoryActivity.launch();
        }
    }
}
