/*
 * Resets one of the panel's word lists and queues follow-up work on the shared executor. Mode 0
 * replaces pendingWords and runs ActionRunnable 9; any other mode replaces loadedWords and runs
 * ActionRunnable 11. The list is swapped before the task is queued.
 */
package app.search2;

import android.widget.EditText;

import app.pass.sync.ActionRunnable;
import app.util2.CommonExecutorHolder;

import java.util.ArrayList;

public final class SuggestRefresher implements Runnable {
    public final int mode;
    public final SuggestPanel panel;
    public final EditText input;

    public SuggestRefresher(SuggestPanel panel, EditText et, int mode) {
        this.mode = mode;
        this.panel = panel;
        this.input = et;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        SuggestPanel suggestPanel = this.panel;
        switch (i) {
            case 0:
                suggestPanel.pendingWords = new ArrayList();
                CommonExecutorHolder.EXECUTOR.execute(new ActionRunnable(9, this));
                return;
            default:
                suggestPanel.loadedWords = new ArrayList();
                CommonExecutorHolder.EXECUTOR.execute(new ActionRunnable(11, this));
                return;
        }
    }
}
