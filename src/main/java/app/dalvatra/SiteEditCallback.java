/*
 * Edit behaviour for one grid item: refresh opens the edit dialog for its site, and setEnabled
 * switches between the drop-target color and the normal item background. setValue swaps contents
 * with another site object, then re-pads, saves and rebuilds through onDone.
 */
package app.dalvatra;

import app.ui.action.ActionBase;

import android.widget.LinearLayout;

import com.seldetra.sleipnir.R;

import com.google.gson.JsonObject;

import util.pair.Pair2;

import anim.AnimUtils;

public final class SiteEditCallback extends ActionBase {
    public final DalvaTraManager manager;
    public final Pair2 entry;
    public final Runnable onDone;

    public SiteEditCallback(DalvaTraManager manager, Pair2 entry, SiteRunnable onDone) {
        this.manager = manager;
        this.entry = entry;
        this.onDone = onDone;
    }

    @Override
    public final void refresh() {
        DalvaTraManager.showEditDialog(manager, (JsonObject) entry.first, onDone);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        ((LinearLayout) entry.second).setBackgroundResource(enabled ? R.color.drop_target : R.drawable.settings_item);
    }

    @Override
    public final void setValue(Object value) {
        // All four values are read before any is written, since both objects are overwritten.
        // Swapping a filled site with a blank slot leaves a blank where the site was; padSites
        // then trims and re-pads the tail.
        Pair2 entry = this.entry;
        String name1 = AnimUtils.getString((JsonObject) entry.first, "name", "");
        String url1 = AnimUtils.getString((JsonObject) entry.first, "url", "");
        String name2 = AnimUtils.getString((JsonObject) value, "name", "");
        String url2 = AnimUtils.getString((JsonObject) value, "url", "");
        ((JsonObject) entry.first).addProperty("name", name2);
        ((JsonObject) entry.first).addProperty("url", url2);
        ((JsonObject) value).addProperty("name", name1);
        ((JsonObject) value).addProperty("url", url1);
        final DalvaTraManager manager = this.manager;
        manager.padSites();
        manager.save();
        onDone.run();
    }
}
