/*
 * Edits one saved autofill entry in a settings pane. The entry arrives as JSON text in the
 * fragment arguments and is parsed into urlEntry. Its URL parts and each captured form value are
 * shown in editable rows, with stored values decrypted using the shared store's hash. Save and
 * delete post tasks to the store's worker queue, and each task carries a BackPressRunnable that
 * leaves the pane and refreshes the list it came from. onCreateView must run before any menu
 * action, because it creates urlEntry and saveAction.
 */
package app.autofill;

import forms.FormCommitAction;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import dialog.EntryRowClickListener;

import java.util.ArrayList;

import anim.AnimUtils;

import app.util2.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import font.TaskRunnable;

import tasks.StoreEntryTask;

public class AutofillEditFragment extends SettingsActivity.TitledPaneFragment {
    public AutofillEntry urlEntry;
    /**
     * Holds the URL fields and the per-row bindings over urlEntry; Save runs it before handing
     * urlEntry to the store.
     */
    public FormCommitAction saveAction;
    /**
     * Base URL of the entry as it was listed, or null when the arguments carry no "original_id";
     * null hides Delete.
     */
    public String originalId;
    /**
     * Set by the list's click listener; null when the editor is opened some other way, and then no
     * list refresh follows save or delete.
     */
    public EntryHolder listener;

    @Override
    public final int getTitleResId() {
        return R.string.autofill_edit_title;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.autofill_edit, menu);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Delete applies only to an entry that already exists, so it is shown only when originalId
        // is set.
        menu.findItem(R.id.menuDelete).setVisible(null != originalId);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuSave: {
                // Runs first so that urlEntry holds the edited fields before the store task
                // receives it.
                saveAction.run();
                AutofillStore store = AutofillRegistry.autofill;
                store.worker.post(new StoreEntryTask(store, originalId, urlEntry, new BackPressRunnable(this, 0), 2));
                return true;
            }
            case R.id.menuDelete: {
                AutofillStore store = AutofillRegistry.autofill;
                // Only originalId reaches the delete task, so unsaved edits in the form play no
                // part.
                store.worker.post(new TaskRunnable(store, originalId, new BackPressRunnable(this, 1), 7));
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        originalId = bundle.getString("original_id", null);
        JsonObject json = AnimUtils.parseJson(bundle.getString("json"));
        // Unparsable JSON produces no view at all.
        if (null == json)
            return null;
        urlEntry = new AutofillEntry(json);

        View view = inflater.inflate(R.layout.autofill_edit, container, false);
        AutofillEntry e = urlEntry;
        EditText eUrlScheme = view.findViewById(R.id.editUrlScheme);
        EditText eUrlAuthority = view.findViewById(R.id.editUrlAuthority);
        EditText eUrlRest = view.findViewById(R.id.editUrlRest);
        JsonObject json2 = e.json;
        eUrlScheme.setText(AnimUtils.getString(json2, "url_scheme", ""));
        eUrlAuthority.setText(AnimUtils.getString(json2, "url_authority", ""));
        eUrlRest.setText(AnimUtils.getString(json2, "url_rest", ""));

        LinearLayout linear = view.findViewById(R.id.layoutEntries);
        // Cleared so that the rows built below are the only children of the entries list.
        linear.removeAllViews();
        JsonArray entries = AnimUtils.getArray(json2, "entries");
        ArrayList<androidx.fragment.app.AutofillValueRow> bindings = new ArrayList<>();
        JsonObject value;
        for (int i = 0; i < entries.size(); ++i) {
            value = (AnimUtils.getObject(entries, i));
            View elem = AutofillEntry.VALUE_CODEC.inflateView(R.layout.autofill_entry);
            TextView label = elem.findViewById(R.id.labelValue);
            EditText editStringValue = elem.findViewById(R.id.editStringValue);
            CheckBox checkboxValue = elem.findViewById(R.id.checkboxValue);
            String type = AnimUtils.getString(value, "type", "");
            // Checkbox and radio inputs get a checkbox instead of a text field.
            boolean isCheckBoxOrRadio = "checkbox".equals(type) || "radio".equals(type);
            boolean isPasswordType = "password".equals(type);
            String name = AnimUtils.getString(value,  "name", "");
            String action = AnimUtils.getString(value,  "action", "");
            String v = AnimUtils.getString(value, "value", "");
            // Values are stored encrypted, and a null decrypt result is shown as an empty string.
            // For example, a row with type "password" and name "pw" gets the label "type=password,
            // name=pw, action=..." and a masked field holding the decrypted text.
            String _value = AppUtils.decryptAes(v, AutofillRegistry.autofill.hash);
            String value_ = (null != _value) ? _value : "";
            editStringValue.setVisibility(isCheckBoxOrRadio ? View.GONE : View.VISIBLE);
            checkboxValue.setVisibility(isCheckBoxOrRadio ? View.VISIBLE : View.GONE);
            if (isCheckBoxOrRadio) {
                // The value goes into the label here because the checkbox can show only the
                // checked state.
                label.setText("type=" + type + ", name=" + name + ", value=" + value_ + ", action=" + action);
                checkboxValue.setChecked(AnimUtils.getBoolean(value, "checked", false));
            } else {
                label.setText("type=" + type + ", name=" + name + ", action=" + action);
                // Password rows mask their text; every other type uses plain text input.
                editStringValue.setInputType(InputType.TYPE_CLASS_TEXT | (isPasswordType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
                editStringValue.setText(value_);
            }
            // Each row's button receives the entry, the whole entries array, this row's JSON
            // object and this row's view.
            elem.findViewById(R.id.buttonPersistValue).setOnClickListener(new EntryRowClickListener(e, entries, value, elem));

            linear.addView(elem, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            View hr = new View(AppUtils.context);
            // A 1dp divider follows each row, colored from the theme attribute with the divider
            // color as the fallback.
            hr.setBackgroundColor(AnimUtils.resolveColor(view.getContext(), R.attr.colorOutlineVariant, AppUtils.getColor(R.color.divider)));
            linear.addView(hr, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1)));
            // Bindings are kept in row order, and saveAction uses them.
            bindings.add(new androidx.fragment.app.AutofillValueRow(isCheckBoxOrRadio, value, checkboxValue, editStringValue));
        }
        saveAction = new FormCommitAction(e, eUrlScheme, eUrlAuthority, eUrlRest, bindings, 1);
        AutofillEntry e2 = urlEntry;
        JsonObject json3;
        eUrlScheme = view.findViewById(R.id.editUrlScheme);
        eUrlAuthority = view.findViewById(R.id.editUrlAuthority);
        eUrlRest = view.findViewById(R.id.editUrlRest);
        json3 = e2.json;
        eUrlScheme.setText(AnimUtils.getString(json3, "url_scheme", ""));
        eUrlAuthority.setText(AnimUtils.getString(json3, "url_authority", ""));
        eUrlRest.setText(AnimUtils.getString(json3, "url_rest", ""));

        // Keeps the keyboard hidden when the editor opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return view;
    }
}
