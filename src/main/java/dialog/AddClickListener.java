package dialog;

import android.text.TextUtils;
import android.view.View;

import app.dalvatra.DalvaTraManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Click listener whose kind picks the branch. Kind 11 is the "add" card of the usual sites: the
 * edit dialog opens on the first empty slot, and after OK the views showing the sites refresh (run).
 */
public final class AddClickListener implements View.OnClickListener, Runnable {
    public final int kind;
    public final Object target;

    public AddClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        DalvaTraManager manager = (DalvaTraManager) target;
        // padSites always leaves at least one empty slot after the last site.
        for (JsonElement site : manager.siteList) {
            if (TextUtils.isEmpty(((JsonObject) site).get("url").getAsString())) {
                DalvaTraManager.showEditDialog(manager, (JsonObject) site, this);
                return;
            }
        }
    }

    @Override
    public final void run() {
        for (Runnable listener : ((DalvaTraManager) target).listeners) {
            listener.run();
        }
    }
}
