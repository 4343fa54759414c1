package dialog;

import android.view.View;

import app.dalvatra.DalvaTraManager;
import app.dalvatra.SiteRunnable;
import com.google.gson.JsonObject;
import com.seldetra.sleipnir.tab.TabManager;
import util.pair.Pair2;

/**
 * Click on a usual-sites tile: an empty tile opens the edit dialog for its slot (the grid is
 * rebuilt after OK), any other tile opens its URL.
 */
public final class SiteClickListener implements View.OnClickListener {
    public final DalvaTraManager manager;
    public final String url;
    public final Pair2 entry;
    public final SiteRunnable action;

    public SiteClickListener(DalvaTraManager manager, String url, Pair2 entry, SiteRunnable action) {
        this.manager = manager;
        this.url = url;
        this.entry = entry;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (url.length() == 0) {
            DalvaTraManager.showEditDialog(manager, (JsonObject) entry.first, action);
        } else {
            TabManager.instance.openUrlInCurrentOrNew(url);
        }
    }
}
