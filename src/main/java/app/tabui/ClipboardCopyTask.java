/*
 * Runnable that, in mode 0, adds the two strings as a site through DalvaTraHolder.manager. In any
 * other mode it copies them to the clipboard as one text, first and second on separate lines.
 */
package app.tabui;

import android.content.ClipboardManager;
import android.content.Context;

import app.dalvatra.DalvaTraHolder;
import app.util2.AppUtils;

public final class ClipboardCopyTask implements Runnable {
    public final String first;
    public final String second;
    public final int mode;

    public ClipboardCopyTask(String first, String second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (mode) {
            case 0: {
                DalvaTraHolder.manager.addSite(first, second);
                return;
            }
            default: {
                // For example, "Page" and "x" become "Page\nx".
                String item = (first+ "\n"+ second);
                ClipboardManager cm =
                        (ClipboardManager) AppUtils.context.getSystemService(
                                Context.CLIPBOARD_SERVICE);
                cm.setText(item);
            }
        }
    }
}
