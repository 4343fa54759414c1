package forms;

import android.widget.EditText;

import androidx.fragment.app.AutofillValueRow;

import java.util.ArrayList;

import app.autofill.AutofillEntry;
import app.autofill.AutofillRegistry;
import app.util2.AppUtils;

/**
 * Kind 1 writes the autofill editor back into its entry: the three URL globs, then each value row,
 * the checked state for checkbox and radio rows and the text, encrypted with the store hash, for
 * the others.
 */
public final class FormCommitAction implements Runnable {
    public final AutofillEntry entry;
    public final EditText scheme;
    public final EditText authority;
    public final EditText rest;
    public final ArrayList<AutofillValueRow> bindings;
    public final int kind;

    public FormCommitAction(AutofillEntry entry, EditText scheme, EditText authority, EditText rest, ArrayList<AutofillValueRow> bindings, int kind) {
        this.entry = entry;
        this.scheme = scheme;
        this.authority = authority;
        this.rest = rest;
        this.bindings = bindings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String s = scheme.getText().toString();
        String a = authority.getText().toString();
        String r = rest.getText().toString();
        entry.json.addProperty("url_scheme", s);
        entry.json.addProperty("url_authority", a);
        entry.json.addProperty("url_rest", r);
        entry.setUrlParts(s, a, r);
        for (AutofillValueRow row : bindings) {
            if (row.checkable) {
                row.entry.addProperty("checked", row.checkBox.isChecked());
            } else {
                row.entry.addProperty("value", AppUtils.encryptAes(row.editText.getText().toString(), AutofillRegistry.autofill.hash));
            }
        }
    }
}
