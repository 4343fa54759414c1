/*
 * Models a group node in the bookmark tree, with children always loaded in MANUAL order through
 * the shared database. getAllGroups lists the node returned by loadVisitCounts and then its direct
 * children of type group. collectGroups walks the tree recursively and also records label nodes,
 * keeping a parallel list of depths. Metadata export nests a per-GUID array the same way folders
 * do. showEditDialog edits only the name and hands the result to DialogActions.
 */
package app.bookmark;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.LinkedList;

import actionable.DialogClickListener;
import androidx.appcompat.app.AlertDialog;
import app.cache.BitmapSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import app.settings.AppNavigator;
import app.ui.compat.ActivityRegistry;
import app.util2.DialogActions;

public final class BookmarkGroup extends BookmarkNode {

    /**
     * Goes only one level deep: groups nested inside a child group are not included, unlike in
     * collectGroups.
     */
    public static ArrayList getAllGroups() {
        // The cast assumes this query yields a BookmarkGroup; any other result throws
        // ClassCastException.
        BookmarkGroup root = (BookmarkGroup) BookmarkDatabaseHolder.database.loadVisitCounts().get();
        ArrayList result = new ArrayList();
        result.add(root);
        for (BookmarkNode child : (ArrayList<BookmarkNode>) root.getChildren().get()) {
            if (!child.typeName().equals("group")) {
                continue;
            }

            result.add((BookmarkGroup) child);
        }

        return result;
    }

    public BookmarkGroup(Long rowId,
                         String guid,
                         String name,
                         String url,
                         String comment,
                         Integer color,
                         Long addTime,
                         Long lastUpdateTime,
                         Boolean permanent,
                         Long parentId,
                         LinkedList children,
                         String extraJson,
                         Integer visitCount,
                         Long visitTime) {
        super(
                rowId,
                guid,
                name,
                url,
                comment,
                color,
                addTime,
                lastUpdateTime,
                permanent,
                parentId,
                children,
                extraJson,
                visitCount,
                visitTime);
    }

    @Override
    public final String typeName() {
        return "group";
    }

    @Override
    public final void deleteLocal() {
        // Groups have no local delete. This call only reports the unexpected invocation through
        // throwIfDebug.
        AppNavigator.throwIfDebug("onParentPurged should never be called");
    }

    @Override
    public final boolean writeExtras(JsonObject writer) {
        return true;
    }

    @Override
    public final boolean readExtras(JsonArray reader) {
        JsonObject json = new JsonObject();
        // Appends a fresh object to the parent's array and fills it with this group's children
        // under its GUID.
        reader.add(json);
        return this.matchesChildren(json);
    }

    @Override
    public final void bindView(FilteredImageView iconView, BitmapSource ignored) {
        iconView.setImageResource(R.drawable.ic_folder_black_24px);
        iconView.setAlpha(0.54f);
    }

    public final ActivityRegistry getChildren() {
        // Returns the pending query result rather than a list, so callers call get() on it.
        return BookmarkDatabaseHolder.database.loadSortedChildren(this, BookmarkSortOrder.MANUAL, this.children);
    }

    public final boolean matchesChildren(JsonObject metadata) {
        try {
            JsonArray folderMetadata = new JsonArray();
            // The array is attached under this group's GUID first, so each child's readExtras
            // appends into it in place.
            metadata.add(this.guid, folderMetadata);
            ArrayList<BookmarkNode> children = (ArrayList) getChildren().get();
            for (BookmarkNode child : children) {
                // The first child that fails stops the walk. A JsonParseException also yields
                // false.
                if (!child.readExtras(folderMetadata)) {
                    return false;
                }
            }
        } catch (JsonParseException ignored) {
            return false;
        }

        return true;
    }

    /**
     * Unlike collectFolders, the group does not add itself; only its descendants are listed.
     * Labels are recorded but not descended into. Example with depth 0, children G1 (holding label
     * L) and label M: result is G1, L, M and depths is 0, 1, 0.
     */
    public final void collectGroups(ArrayList result, ArrayList depths, int depth) {
        for (BookmarkNode child : (ArrayList<BookmarkNode>) getChildren().get()) {
            String name = child.typeName();
            if (name.equals("group") || name.equals("label")) {
                result.add(child);
                depths.add(depth);
                if (name.equals("group")) {
                    ((BookmarkGroup) child).collectGroups(result, depths, depth + 1);
                }
            }
        }
    }

    public final void showEditDialog(Runnable onComplete) {
        AppNavigator root2 = defaultScope;
        View contentView = root2.inflateView(R.layout.bookmark_add_dialog_group);
        TextView nameInput = (EditText) contentView.findViewById(R.id.bookmark_add_item_name);
        nameInput.setText(this.name);
        AlertDialog.Builder builder = new AlertDialog.Builder(root2.currentActivity());
        // A null rowId marks an unsaved group, which gets the add title and no delete button.
        builder.setTitle(this.rowId == null ? R.string.category_group_add : R.string.category_group_edit);
        builder.setView(contentView);
        // The OK handler receives this group, the name field and the callback; code 2 selects its
        // action.
        builder.setPositiveButton(android.R.string.ok, new DialogActions(
                this,
                nameInput,
                onComplete,
                2));
        builder.setNegativeButton(android.R.string.cancel, null);
        if (this.rowId != null) {
            builder.setNeutralButton(R.string.delete, new DialogClickListener(this, 2, onComplete));
        }

        builder.show();
    }
}
