/*
 * Represents a bookmark folder node. It loads its children through the shared bookmark database
 * and reuses that list to open every bookmark beneath it, to collect the nested folder tree with
 * depths, and to export per-GUID metadata. For one fixed GUID, getChildren also drops two special
 * folders from the list when they are empty. showEditDialog connects a name field and a
 * parent-folder spinner to a DialogClickHandler, which writes the edits back. Permanent folders
 * never get the dialog.
 */
package app.bookmark;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabManager;

import actionable.DialogClickListener;
import androidx.appcompat.app.AlertDialog;
import app.cache.BitmapSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class BookmarkFolder extends BookmarkNode {
    public BookmarkFolder(Long rowId, String guid, String name, String url, String comment,
                          Integer color, Long addTime, Long lastUpdateTime, Boolean permanent,
                          Long parentId, LinkedList children, String extraJson, Integer visitCount,
                          Long visitTime) {
        super(rowId, guid, name, url, comment, color, addTime, lastUpdateTime, permanent,
                parentId, children, extraJson, visitCount, visitTime);
    }

    @Override
    public final String typeName() {
        // Other code branches on this string: closeChildren and collectFolders cast any node that
        // reports "folder" to BookmarkFolder.
        return "folder";
    }

    @Override
    public final void deleteLocal() {
        delete();
    }

    @Override
    public final boolean writeExtras(JsonObject writer) {
        // Folders export no extra fields of their own, so this always reports success.
        return true;
    }

    @Override
    public final boolean readExtras(JsonArray reader) {
        // Appends a fresh object to the parent's array and fills it through matchesChildren, so
        // the export nests one object per folder, keyed by GUID.
        JsonObject json = new JsonObject();
        reader.add(json);
        return matchesChildren(json);
    }

    @Override
    public final void bindView(FilteredImageView iconView, BitmapSource ignored) {
        // Only the folder with this fixed GUID shows a back chevron; every other folder shows the
        // folder icon.
        iconView.setImageResource(guid.equals("{00000000-0000-0000-1000-000000000003}")
                ? R.drawable.ic_chevron_left_black_24px
                : R.drawable.ic_folder_black_24px);
        iconView.setAlpha(0.54f);
    }

    public final ArrayList getChildren() {
        // The sort order comes from the folder-sort preference. valueOf throws if the stored
        // string names no BookmarkSortOrder constant.
        BookmarkSortOrder order = BookmarkSortOrder.valueOf(PreferenceHolder.preferences.folderSortBy.getValue());
        BookmarkDatabase database = BookmarkDatabaseHolder.database;
        ArrayList children = (ArrayList) database.loadSortedChildren(this, order, this.children).get();
        // Only the folder with this fixed GUID has special folders pruned; any other folder
        // returns its sorted list unchanged.
        if (!guid.equals("{00000000-0000-0000-1000-000000000001}")) {
            return children;
        }
        // Empty special folders are hidden from the root listing.
        BookmarkFolder label = (BookmarkFolder) database.loadGroups().get();
        // An index of -1 means the folder is not a direct child, so nothing is removed.
        int labelIndex = children.indexOf(label);
        if (labelIndex >= 0 && ((ArrayList) database.loadSortedChildren(label, null, null).get()).isEmpty()) {
            children.remove(labelIndex);
        }
        // A second special folder, fetched by query code 7, is pruned by the same empty-check
        // rule.
        BookmarkFolder closed = (BookmarkFolder) database.taskQueue.submit(new ElementsQuery(database, 7)).get();
        int closedIndex = children.indexOf(closed);
        if (closedIndex >= 0 && ((ArrayList) database.loadSortedChildren(closed, null, null).get()).isEmpty()) {
            children.remove(closedIndex);
        }
        return children;
    }

    public final void closeChildren() {
        // Walks depth-first in getChildren order. Each non-folder child is cast to BookmarkItem,
        // its usage is recorded and its URL is opened.
        for (BookmarkNode item : (ArrayList<BookmarkNode>) getChildren()) {
            if (item.typeName().equals("folder")) {
                ((BookmarkFolder) item).closeChildren();
                continue;
            }
            BookmarkItem bookmark = (BookmarkItem) item;
            bookmark.recordUsage();
            TabManager.instance.openUrlInCurrentOrNew(bookmark.url);
        }
    }

    public final boolean matchesChildren(JsonObject metadata) {
        try {
            JsonArray folderMetadata = new JsonArray();
            // The array is attached under this folder's GUID before it is filled, so each child's
            // readExtras appends into it in place.
            metadata.add(this.guid, folderMetadata);
            ArrayList<BookmarkNode> children = (ArrayList) BookmarkDatabaseHolder.database
                    .loadSortedChildren(this, BookmarkSortOrder.MANUAL, this.children).get();
            for (BookmarkNode item : children) {
                // The first child that reports failure stops the walk. A JsonParseException from
                // any depth also yields false.
                if (!item.readExtras(folderMetadata)) {
                    return false;
                }
            }
            return true;
        } catch (JsonParseException ignored) {
            return false;
        }
    }

    /**
     * result and depths are parallel lists. Example with depth 0 on a root holding A (which holds
     * B) and C: result becomes root, A, B, C and depths becomes 0, 1, 2, 1.
     */
    public final void collectFolders(ArrayList result, ArrayList depths, int depth, List exclude) {
        result.add(this);
        depths.add(depth);
        for (BookmarkNode item : (ArrayList<BookmarkNode>) getChildren()) {
            if (!item.typeName().equals("folder")) {
                continue;
            }
            BookmarkFolder folder = (BookmarkFolder) item;
            // An excluded child is skipped together with its whole subtree, and a null exclude
            // skips nothing. The starting folder itself is always added.
            if (exclude == null || !exclude.contains(item)) {
                folder.collectFolders(result, depths, depth + 1, exclude);
            }
        }
    }

    public final void showEditDialog(BookmarkFolder protectedFolder, Runnable onComplete) {
        // Permanent folders return without a dialog, so onComplete does not run either.
        if (permanent) {
            return;
        }
        AppNavigator root3 = defaultScope;
        View contentView = root3.inflateView(R.layout.bookmark_add_dialog_folder);
        EditText nameInput = (EditText) contentView.findViewById(R.id.bookmark_add_item_name);
        nameInput.setText(name);
        Spinner folderSpinner = (Spinner) contentView.findViewById(R.id.bookmark_add_item_folder);
        // The folder returned by loadGroups and this folder itself are passed to the parent picker
        // as exclusions.
        BookmarkFolder[] excludeFolders = {(BookmarkFolder) BookmarkDatabaseHolder.database.loadGroups().get(), this};
        FolderSpinnerAdapter spinnerAdapter = new FolderSpinnerAdapter(0);
        // The picker preselects protectedFolder's row when one is given, and otherwise the
        // folder's current parent.
        spinnerAdapter.populate(folderSpinner, protectedFolder == null ? parentId : protectedFolder.rowId,
                Arrays.asList(excludeFolders));
        AlertDialog.Builder builder = new AlertDialog.Builder(root3.currentActivity());
        // A null rowId marks a folder not yet saved, which gets the add title and no delete
        // button.
        builder.setTitle(rowId == null ? R.string.bookmark_folder_add : R.string.bookmark_folder_edit);
        builder.setView(contentView);
        builder.setPositiveButton(android.R.string.ok,
                new DialogClickHandler(this, nameInput, spinnerAdapter, folderSpinner, onComplete));
        builder.setNegativeButton(android.R.string.cancel, null);
        if (rowId != null) {
            builder.setNeutralButton(R.string.delete, new DialogClickListener(this, 1, onComplete));
        }
        builder.show();
    }
}
