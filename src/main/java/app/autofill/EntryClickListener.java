/*
 * Opens the editor for the tapped entry. It passes the entry's base URL and its JSON as text, plus
 * an EntryHolder so the editor can refresh this list when it finishes.
 */
package app.autofill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class EntryClickListener implements AdapterView.OnItemClickListener {
    public final AutofillListFragment owner;

    public EntryClickListener(AutofillListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AutofillEntry e = (AutofillEntry) parent.getItemAtPosition(position);
        Bundle arguments = new Bundle();
        arguments.putString("original_id", e.baseUrl);
        // The editor parses this text, so it works on its own object rather than on the listed
        // entry.
        arguments.putString("json", e.json.toString());
        AutofillEditFragment fragment = new AutofillEditFragment();
        fragment.listener = new EntryHolder(this);
        fragment.setArguments(arguments);
        ((SettingsActivity) owner.getActivity()).replaceFragment(fragment);
    }
}
