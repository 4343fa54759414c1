package app.aboutblank;

import app.dalvatra.DalvaTraManager;

/**
 * Set on a usual-sites grid by DalvaTraManager.buildGrid. When the screen flips between large and
 * small, LinearLayoutForAboutBlank re-pads target for the new column count and runs callback,
 * which rebuilds the grid.
 */
public final class TabletChangeListener {
    public final DalvaTraManager target;
    public final Runnable callback;

    public TabletChangeListener(DalvaTraManager target, Runnable callback) {
        this.target = target;
        this.callback = callback;
    }
}
