/*
 * Click listener for three tab bar views. Mode picks the view that posts a DispatchTask and passes
 * this listener along: 0 the page icon with code 16, 1 the icon container with 18, and any other
 * value the secondary icon with 19.
 */
package app.tabui;

import android.view.View;

import app.bookmark.DispatchTask;

public final class TabClickListener implements View.OnClickListener {
    public final TabView holder;
    public final int mode;

    public TabClickListener(TabView holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    public final void onClick(View container) {
        switch (mode) {
            case 0: {
                // Posting queues the task on the view's message queue, so it runs after onClick
                // returns.
                holder.iconView.post(new DispatchTask(16, this));
                return;
            }
            case 1: {
                holder.container.post(new DispatchTask(18, this));
                return;
            }
            default: {
                holder.secondaryIcon.post(new DispatchTask(19, this));
                return;
            }
        }
    }
}
