package androidx.fragment.app;

import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

/**
 * One value row of the autofill editor: the stored entry and the view that edits it, the check
 * box for checkbox and radio entries, the text field for the others.
 */
public final class AutofillValueRow {
    public final boolean checkable;
    public final JsonObject entry;
    public final CheckBox checkBox;
    public final EditText editText;

    public AutofillValueRow(boolean checkable, JsonObject entry, CheckBox checkBox, EditText editText) {
        this.checkable = checkable;
        this.entry = entry;
        this.checkBox = checkBox;
        this.editText = editText;
    }
}
