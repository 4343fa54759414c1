package dialog;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.elements.ElementListAdapter;
import app.elements.ListRow;

/**
 * List item click listener whose kind picks the branch. Kind 2 is the gesture settings list, kind
 * 3 the script list, where a row handles its own click.
 */
public final class SingleChoiceClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;
    public final Object target;

    public SingleChoiceClickListener(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 2:
                // A gesture switch row toggles its switch, whose listener stores the setting (rows
                // with a value chooser take their own clicks).
                ((CompoundButton) view.findViewById(R.id.toggle)).toggle();
                return;
            case 3: {
                ElementListAdapter adapter = (ElementListAdapter) target;
                // The footer row lies past the adapter's items.
                if (position < adapter.items.size()) {
                    ((ListRow) adapter.items.get(position)).onClick(adapter);
                }
                return;
            }
        }
    }
}
