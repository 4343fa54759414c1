/*
 * Editor row whose kind selects one of three spinners: kind 0 picks a bookmark folder, kind 1 a
 * bookmark node for the type's target, and any other kind a default page id. createView builds the
 * spinner and its adapter and preselects from the json. applyTo reads the selected position back
 * through that same adapter and writes the matching keys. The spinner and adapter fields are set
 * only in createView, so applyTo needs createView to have run first.
 */
package actionable;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.bookmark.FolderSpinnerAdapter;
import app.bookmark.LabelElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import anim.AnimUtils;

import java.util.Arrays;

public final class SpinnerItem implements ActionItem {
    public final MainActivity2 source;
    public final int kind;
    public Spinner spinner;
    public BaseAdapter adapter;

    public SpinnerItem(MainActivity2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void applyTo(JsonObject json) {
        switch (kind) {
            case 0:
                // The adapter's items list is indexed by spinner position, and the chosen folder's
                // guid is stored under KEY_FOLDER_GUID.
                int selectedItemPosition = spinner.getSelectedItemPosition();
                json.addProperty(MainActivity2.KEY_FOLDER_GUID, ((BookmarkFolder) ((FolderSpinnerAdapter) adapter).items.get(selectedItemPosition)).guid);
                return;

            case 1:
                selectedItemPosition = spinner.getSelectedItemPosition();
                // With no selection (position −1) nothing is written, so the earlier group keys
                // remain.
                if (selectedItemPosition >= 0) {
                    // KEY_IS_GROUP is true only when the node's type name is "group"; any other
                    // node stores false next to its guid.
                    json.addProperty(MainActivity2.KEY_IS_GROUP, ((BookmarkNode) ((FolderSpinnerAdapter) adapter).items.get(selectedItemPosition)).typeName().equals("group"));
                    json.addProperty(MainActivity2.KEY_GROUP_GUID, ((BookmarkNode) ((FolderSpinnerAdapter) adapter).items.get(selectedItemPosition)).guid);
                }
                return;

        }
        // Any other kind stores the adapter's item id for the selected position as
        // KEY_DEFAULT_PAGE.
        json.addProperty(MainActivity2.KEY_DEFAULT_PAGE, ((SpinnerItemAdapter) adapter).getItemId(spinner.getSelectedItemPosition()));
    }

    @Override
    public final View createView(JsonObject json, ActionableFragment fragment) {
        switch (kind) {
            case 0:
                Spinner view = new Spinner(fragment.getContext());
                spinner = view;
                // The labels root is loaded synchronously through get() and becomes the only root
                // handed to populate.
                BookmarkFolder[] bookmarkFolderS = new BookmarkFolder[]{(BookmarkFolder) BookmarkDatabaseHolder.database.loadLabels().get()};
                Long folderId = null;
                // A stored folder guid is resolved to its row id. An unknown guid, or no guid at
                // all, falls back to the row id of the folder from loadGroups.
                String key = AnimUtils.getString(json, MainActivity2.KEY_FOLDER_GUID, null);
                if (key != null) {
                    BookmarkNode parentNode = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(key).get();
                    if (parentNode != null) {
                        folderId = parentNode.rowId;
                    }

                }
                if (folderId == null) {
                    folderId = ((BookmarkFolder) BookmarkDatabaseHolder.database.loadGroups().get()).rowId;
                }
                FolderSpinnerAdapter editSpinnerAdapter = new FolderSpinnerAdapter(0);
                adapter = editSpinnerAdapter;
                // populate receives the spinner and the id to preselect, while kind 1 sets the
                // adapter and selection directly below.
                editSpinnerAdapter.populate(spinner, folderId, Arrays.asList(bookmarkFolderS));
                return spinner;

            case 1:
                view = new Spinner(fragment.getContext());
                spinner = view;
                folderId = null;
                // The type resolves its target node from the json; without one, the row id of the
                // node from loadVisitCounts is used.
                BookmarkNode folder = source.findTarget(json);
                if (folder != null) {
                    folderId = folder.rowId;
                }

                if (folderId == null) {
                    folderId = ((BookmarkGroup) BookmarkDatabaseHolder.database.loadVisitCounts().get()).rowId;
                }
                FolderSpinnerAdapter spinnerAdapter = new FolderSpinnerAdapter(1);
                adapter = spinnerAdapter;
                view = spinner;
                view.setAdapter(spinnerAdapter);
                // The node is reloaded by row id. A group or label is looked up in the adapter's
                // items, and any other node selects position 0.
                folder = (BookmarkNode) BookmarkDatabaseHolder.database.loadChildrenOf(folderId).get();
                view.setSelection(folder instanceof BookmarkGroup || folder instanceof LabelElement ? spinnerAdapter.items.indexOf(folder) : 0);
                return spinner;

        }
        spinner = new Spinner(fragment.getContext());
        // A numeric primitive is read as a long, while a string value or a missing key leaves id
        // at 0. For example, 5 gives 5, but "5" gives 0.
        JsonPrimitive value = AnimUtils.getPrimitive(json, MainActivity2.KEY_DEFAULT_PAGE);
        long id = 0L;
        if (value != null) {
            try {
                if (value.isNumber()) {
                    id = value.isNumber() ? value.getAsNumber().longValue() : Long.parseLong(value.getAsString());
                }
            } catch (NumberFormatException e) {
                id = (long) value.getAsDouble();
            }
        }

        // No setAdapter call happens here; the spinner and the wanted id go to the adapter's
        // constructor instead.
        adapter = new SpinnerItemAdapter(spinner, id);
        return spinner;
    }

    @Override
    public final void reset() {
    }

}
