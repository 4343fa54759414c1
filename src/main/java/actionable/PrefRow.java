/*
 * One editable row in an ActionableFragment, in one of two kinds chosen at construction.
 * createView inflates the row, fills it from stored JSON and keeps its widgets in input, holder
 * and extra. applyTo later reads those same widgets back into JSON, so createView must run first.
 * Kind 0 edits a translation language and a switch; any other kind edits a link title and URL and
 * passes an origin GUID through unchanged.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import dialog.ClickDispatcher;
import anim.AnimUtils;

public final class PrefRow implements ActionItem {

    /**
     * In kind 0 this is the switch CheckBox; in other kinds it is the title EditText.
     */
    public TextView input;
    /**
     * In kind 0 this is the language MultiModeAdapter; in other kinds it is the URL EditText.
     */
    public Object holder;
    /**
     * In kind 0 this is the Spinner; in other kinds it is the origin GUID string, which may be
     * null.
     */
    public Object extra;
    public final MainActivity2 owner;
    public final int kind;

    public PrefRow(MainActivity2 tab, int type) {
        kind = type;
        owner = tab;
    }

    @Override
    public void reset() {
        //nothing
    }

    @Override
    public void applyTo(JsonObject json) {
        switch (kind) {
            case 0: {
                String key = MainActivity2.LANGUAGE_KEY;
                MultiModeAdapter adapter = (MultiModeAdapter)holder;
                // The spinner's position indexes the same adapter that createView set, so it maps
                // straight to a LanguageEntry.
                int i = ((Spinner)extra).getSelectedItemPosition();
                json.addProperty(key,
                        ((LanguageEntry)adapter.getItem(i)).code
                );
                json.addProperty(MainActivity2.SWITCH_KEY, ((CheckBox)input).isChecked());
            }
            break;
            default:
                String originGuid = (String)extra;
                // A missing GUID is written as an empty string, so the key is always present in
                // the output.
                json.addProperty("AT_ORIGIN_GUID", originGuid != null ? originGuid : "");
                json.addProperty("AT_TITLE", ((EditText)input).getText().toString());
                json.addProperty("AT_URL", ((EditText)holder).getText().toString());
                break;
        }
    }

    @Override
    public View createView(JsonObject json, ActionableFragment fragment) {
        switch (kind) {
            case 0: {
                View view = MainActivity2.inflater.inflateView(R.layout.pref_row_language);
                extra = view.findViewById(R.id.language_spinner);
                String code = AnimUtils.getString(json, MainActivity2.LANGUAGE_KEY, null);
                MultiModeAdapter adapter = new MultiModeAdapter(0);
                holder = adapter;
                ((Spinner)extra).setAdapter(adapter);
                // No match selects the first entry.
                int position = 0;
                // A null stored code never matches, because String.equals returns false for null,
                // so the scan ends at position 0.
                while (true) {
                    if (position >= adapter.items.size()) {
                        position = 0;
                        break;
                    }
                    if (((LanguageEntry)adapter.items.get(position)).code.equals(code)) {
                        break;
                    }
                    position++;
                }
                ((Spinner)extra).setSelection(position);
                input = (CheckBox)view.findViewById(R.id.toggle);
                ((CheckBox)input).setChecked(AnimUtils.getBoolean(json, MainActivity2.SWITCH_KEY, false));
                return view;
            }
            default: {
                View view;
                view = MainActivity2.inflater.inflateView(R.layout.pref_row_link);
                input = (EditText)view.findViewById(R.id.link_title_edit);
                ((EditText)input).setText(AnimUtils.getString(json, "AT_TITLE", null));
                holder = (EditText)view.findViewById(R.id.link_url_edit);
                ((EditText)holder).setText(AnimUtils.getString(json, "AT_URL", null));
                extra = AnimUtils.getString(json, "AT_ORIGIN_GUID", null);
                view.findViewById(R.id.link_pick_button).setOnClickListener(new ClickDispatcher(5, this));
                return view;
            }
        }
    }

}
