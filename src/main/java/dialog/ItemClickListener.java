package dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.dalvatra.DalvaTraManager;
import com.seldetra.sleipnir.tab.Tab;

/**
 * Item click of the usual-site editor's tab list (kind 2): the tab's title and URL fill the name
 * and URL fields.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final DalvaTraManager manager;
    public final EditText nameEdit;
    public final EditText urlEdit;
    public final int kind;

    public ItemClickListener(DalvaTraManager manager, EditText nameEdit, EditText urlEdit, int kind) {
        this.manager = manager;
        this.nameEdit = nameEdit;
        this.urlEdit = urlEdit;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tab tab = (Tab) parent.getItemAtPosition(position);
        nameEdit.setText(tab.getTitle());
        urlEdit.setText(tab.getUrl());
    }
}
