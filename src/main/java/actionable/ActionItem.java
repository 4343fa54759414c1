/*
 * Contract for one editor row: build its view from the actionable's JSON, write edits back into
 * that JSON, or revert them.
 */
package actionable;

import android.view.View;

import com.google.gson.JsonObject;

public interface ActionItem {
    void applyTo(JsonObject json);

    View createView(JsonObject json, ActionableFragment fragment);

    void reset();
}
