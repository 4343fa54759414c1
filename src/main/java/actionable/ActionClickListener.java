/*
 * Click handler that opens the settings activity with an EventHandler of kind 1 wrapping this
 * listener, then hides the overlay panel it was given; the JSON object and locked flag are only
 * stored in fields.
 */
package actionable;

import android.view.View;

import com.seldetra.sleipnir.settings.SettingsActivity;
import com.google.gson.JsonObject;
import app.ui.OverlayPanel;

public final class ActionClickListener implements View.OnClickListener {
    public final JsonObject json;
    public final boolean locked;
    public final OverlayPanel listener;

    public ActionClickListener(JsonObject jsonObject, boolean locked, OverlayPanel overlayPanel) {
        this.json = jsonObject;
        this.locked = locked;
        this.listener = overlayPanel;
    }

    @Override
    public final void onClick(View view) {
        MainActivity2.navigator.openActivityWith(SettingsActivity.class, new EventHandler(1, this));
        this.listener.hideOverlay();
    }
}
