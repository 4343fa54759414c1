package androidx.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import actionable.ConfigState;
import actionable.CustomButtonStore;
import actionable.ToolbarItemAdapter;
import actionable.ToolbarItemLongClickListener;

import app.aboutblank.HistoryPanelController;
import app.backup.BackupRestoreTask;
import app.bookmark.ActionRunnable;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDbHelper;
import app.bookmark.BookmarkEditClickListener;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkSaver;
import app.bookmark.FolderEditClickListener;
import app.bookmark.LabelActionListener;
import app.settings.AppNavigator;
import app.settings.BooleanCallback;
import app.settings.FpsCounterView;
import app.util2.AppUtils;
import app.util2.ResultCallback;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;

/**
 * The app's small Runnables, one per kind. The payload is the object each kind works on.
 */
public final class PayloadRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public PayloadRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13: {
                // Auto-scroll step while a row is dragged near the top or bottom edge; it re-posts
                // itself until the drag ends.
                DraggableListView list = (DraggableListView) payload;
                if (!list.isDragging) {
                    list.isScrollPosted = false;
                    return;
                }
                int edge = list.getHeight() / 8;
                if (list.touchY < edge) {
                    list.smoothScrollBy(-edge / 4, 50);
                } else if (list.touchY > list.getHeight() - edge) {
                    list.smoothScrollBy(edge / 4, 50);
                }
                list.updateDropPosition();
                list.postDelayed(this, 50);
                return;
            }
            case 14: {
                // Shows the mean of the kept frame-rate samples.
                FpsCounterView view = (FpsCounterView) payload;
                float sum = 0;
                LinkedList samples = view.fpsHistory;
                for (Object sample : samples) {
                    sum += (Float) sample;
                }
                view.setText(String.format(Locale.US, "%.1f fps", samples.isEmpty() ? 0f : sum / samples.size()));
                return;
            }
            case 15: {
                // The app went to the background: listeners hear false once, the counterpart of
                // the first resume in BaseActivity.onResume.
                AppNavigator navigator = (AppNavigator) payload;
                if (navigator.destroyed) {
                    navigator.destroyed = false;
                    Iterator it = navigator.listeners.iterator();
                    while (it.hasNext()) {
                        ((BooleanCallback) it.next()).onResult(false);
                    }
                }
                return;
            }
            case 16:
                // The saved content was no image.
                AppUtils.showToast(R.string.error, false);
                return;
            case 17: {
                // The usual sites changed: the start page list is read again.
                HistoryPanelController controller = (HistoryPanelController) payload;
                if (controller.adapter != null) {
                    controller.adapter.reload();
                }
                return;
            }
            case 18: {
                // Hands the panel to every queued callback once it is set, then clears the queue.
                ConfigState state = (ConfigState) payload;
                if (state.panelListener == null) {
                    return;
                }
                for (Object callback : state.items) {
                    ((ResultCallback) callback).receive(state.panelListener);
                }
                state.items.clear();
                return;
            }
            case 19:
                // A check box changed CB_ENABLED, so the list is saved on pause.
                ((ToolbarItemAdapter) payload).owner.changed = true;
                return;
            case 20:
                ((CustomButtonStore) payload).loadButtons();
                return;
            case 22: {
                // After a restore the screen is rebuilt, so it shows the restored values.
                Activity activity = ((BackupRestoreTask) payload).activity;
                if (activity != null) {
                    activity.recreate();
                }
                return;
            }
            case 23: {
                // After the bookmark is saved it has a row id: the label choices are applied.
                BookmarkSaver saver = (BookmarkSaver) payload;
                BookmarkItem bookmark = saver.bookmark;
                for (Object id : saver.itemAdapter.addedIds) {
                    bookmark.attachTo((Long) id);
                }
                for (Object id : saver.itemAdapter.removedIds) {
                    bookmark.moveTo((Long) id);
                }
                return;
            }
            case 24: {
                // First task on the bookmark queue: opens bookmark.db, compiles the shared
                // statements in ELEMENT_COLUMNS order and adds the fixed elements.
                BookmarkDatabase store = (BookmarkDatabase) payload;
                store.db = new BookmarkDbHelper(store).getWritableDatabase();
                store.insertElementStatement = store.db.compileStatement(
                        "INSERT INTO elements (type,guid,name,url,comment,color,add_time,update_time,permanent,parent,orders,extra) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);");
                store.updateElementStatement = store.db.compileStatement(
                        "UPDATE elements SET type=?,guid=?,name=?,url=?,comment=?,color=?,add_time=?,update_time=?,permanent=?,parent=?,orders=?,extra=? WHERE _id=? ;");
                store.deleteElementStatement = store.db.compileStatement("DELETE FROM elements WHERE _id=? ;");
                store.insertLabelItemStatement = store.db.compileStatement("INSERT INTO label_item (label,item) VALUES (?,?);");
                store.deleteLabelItemStatement = store.db.compileStatement("DELETE FROM label_item WHERE label=? AND item=? ;");
                store.insertIsolatedStatement = store.db.compileStatement("INSERT INTO isolated (guid,visit_count,visit_time) VALUES (?,?,?);");
                store.updateIsolatedStatement = store.db.compileStatement("UPDATE isolated SET visit_count=?,visit_time=? WHERE guid=? ;");
                store.ensureDefaultElements();
                return;
            }
            case 25:
                // A new group or tag was saved: the group list is read again.
                ((BookmarkEditClickListener) payload).activity.adapter.reload();
                return;
            case 26:
                ((LabelActionListener) payload).activity.adapter.refreshItems();
                return;
            case 27:
                ((FolderEditClickListener) payload).activity.adapter.reload();
                return;
            case 28:
                ((FolderEditActivity) ((ToolbarItemLongClickListener) payload).target).adapter.reload();
                return;
            case 29: {
                // The folder page shows its current folder again.
                BookmarkFragment2 fragment = (BookmarkFragment2) ((ActionRunnable) payload).host.target;
                fragment.openFolder(null);
                return;
            }
        }
    }
}
