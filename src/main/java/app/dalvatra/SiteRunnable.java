/*
 * Rebuilds a grid container through the manager: mode 0 redraws the plain grid with buildView, and
 * any other mode redraws the editable one with refreshView. Handlers receive it so they can redraw
 * the same kind of grid they came from.
 */
package app.dalvatra;

import com.seldetra.sleipnir.aboutblank.LinearLayoutForAboutBlank;

public final class SiteRunnable implements Runnable {
    public final int mode;
    public final DalvaTraManager manager;
    public final LinearLayoutForAboutBlank blank;

    public SiteRunnable(DalvaTraManager manager, LinearLayoutForAboutBlank blank, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.blank = blank;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                manager.buildView(blank);
                return;
            default:
                manager.refreshView(blank);
                return;
        }
    }
}
