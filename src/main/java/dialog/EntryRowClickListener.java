package dialog;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.autofill.AutofillEntry;

/**
 * The "keep" button of one value row in the autofill editor: it drops the value from the entry's
 * list, or puts it back, and dims the row while it is dropped.
 */
public final class EntryRowClickListener implements View.OnClickListener {
    public final AutofillEntry entry;
    public final JsonArray entries;
    public final JsonObject value;
    public final View row;

    public EntryRowClickListener(AutofillEntry entry, JsonArray entries, JsonObject value, View row) {
        this.entry = entry;
        this.entries = entries;
        this.value = value;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        if (entries.remove(value)) {
            row.setAlpha(0.5f);
        } else {
            entries.add(value);
            row.setAlpha(1.0f);
        }
    }
}
