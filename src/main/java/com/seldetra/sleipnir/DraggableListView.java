/*
 * Lets a user drag a list row to a new slot. startDrag shows the row's view in a popup that
 * ignores touches, onTouchEvent moves that popup with the finger and calls updateDropPosition to
 * mark the row under it, and on release the move is applied to whichever adapter the DragSession
 * points at. The session's kind picks the adapter type and how it is updated. isDragging,
 * dragPopup, dragPosition and dragListener are shared across these calls, so startDrag must run
 * before touches are handled as a drag.
 */
package com.seldetra.sleipnir;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.activity.PayloadRunnable;
import androidx.fragment.app.FragmentActivity;

import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkSortOrder;
import app.bookmark.DragStartTouchListener;
import app.bookmark.FolderEditAdapter;
import app.bookmark.GroupListAdapter;
import app.feed.FeedStore;
import app.feed.HistoryDbTask;
import app.feed.NewsSource;
import actionable.DragTouchListener;
import actionable.CustomButton;
import actionable.ToolbarItemAdapter;
import app.settings.PopupTask;
import app.settings.PreferenceHolder;
import app.util2.CommonUtils;
import dialog.DragSession;

import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public class DraggableListView extends ListView {
    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when a row's drag begins; from then on onTouchEvent takes over the touch stream until
     * the finger lifts or the gesture is cancelled.
     */
    public final void startDrag(FragmentActivity context, int position, View draggedView, DragSession dragSession) {
        isDragging = true;
        dragListener = dragSession;
        dragPosition = position;
        // Dismissing any earlier popup leaves only one drag image on screen when a new drag starts
        // before the last one was cleared.
        if (dragPopup != null) {
            dragPopup.dismiss();
        }
        PopupWindow popup = new PopupWindow(context);
        dragPopup = popup;
        // width of popup matches parent
        if (CommonUtils.isPieOrLater()) {
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popup.setWindowLayoutMode(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popup.setContentView(draggedView);
        popup.setWidth(getMeasuredWidth());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(null);
        // popup does not receive touch events
        popup.setTouchable(false);
        // calculate measured view height and store it
        draggedView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The measured height is used on each ACTION_MOVE to centre the popup on the finger.
        dragViewHeight = draggedView.getMeasuredHeight();
        // Posting hands the popup to a PopupTask that runs on the UI thread after the current
        // event has been handled, not inside startDrag.
        post(new PopupTask(this, popup, 0));
    }

    public final void updateDropPosition() {
        // Converts the touch height into an adapter index. With one header and the finger on list
        // row 5, the index is 4. When no row is under the finger, pointToPosition returns -1, the
        // result stays negative and every branch below rejects it.
        int touchPosition = pointToPosition(0, touchY) - getHeaderViewsCount();
        int previousPosition = dragPosition;
        DragSession session = dragListener;
        // mark the new drop position unless it is unchanged, out of range or a locked item
        switch (session.kind) {
            case 24:
                if (touchPosition != previousPosition && touchPosition >= 0
                        && touchPosition < ((DragTouchListener) session.target).adapter.owner.items.size()) {
                    ToolbarItemAdapter adapter = ((DragTouchListener) session.target).adapter;
                    adapter.toPosition = touchPosition;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 27:
                if (touchPosition != previousPosition && touchPosition >= 0
                        && touchPosition < ((ArrayList) ((GroupListAdapter) ((DragStartTouchListener) session.target).adapter).items).size()
                        && !((BookmarkNode) ((ArrayList) ((GroupListAdapter) ((DragStartTouchListener) session.target).adapter).items).get(touchPosition)).permanent) {
                    GroupListAdapter adapter = (GroupListAdapter) ((DragStartTouchListener) session.target).adapter;
                    adapter.anchorPosition = touchPosition;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 28:
                if (touchPosition != previousPosition && touchPosition >= 0
                        && touchPosition < ((FolderEditAdapter) ((DragStartTouchListener) session.target).adapter).items.size()
                        && !((BookmarkNode) ((FolderEditAdapter) ((DragStartTouchListener) session.target).adapter).items.get(touchPosition)).permanent) {
                    FolderEditAdapter adapter = (FolderEditAdapter) ((DragStartTouchListener) session.target).adapter;
                    adapter.dragTarget = touchPosition;
                    adapter.notifyDataSetChanged();
                }
                break;
            // Bounds come from FeedStore.topics, not from the adapter's own items.
            default:
                if (touchPosition != previousPosition && touchPosition >= 0
                        && touchPosition < ((FeedStore) ((GroupListAdapter) ((DragStartTouchListener) session.target).adapter).owner).topics.size()) {
                    GroupListAdapter adapter = (GroupListAdapter) ((DragStartTouchListener) session.target).adapter;
                    adapter.anchorPosition = touchPosition;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Stored even when the candidate was rejected, so the next comparison is always against
        // the last sampled row.
        dragPosition = touchPosition;
    }

    /**
     * View-relative height, used by updateDropPosition to find the row under the finger.
     */
    public int touchY;
    /**
     * Screen height, used to place the popup, which lives in its own window.
     */
    public int rawTouchY;
    public final PayloadRunnable autoScrollRunnable = new PayloadRunnable(13, this);
    /**
     * Set on the first move of a drag, before the autoscroll runnable is posted.
     */
    public long dragStartTime; // time the autoscroll started
    public boolean isDragging = false; // draggable ListView item
    public PopupWindow dragPopup; // popup drag view
    public int dragPosition; // dragged view position
    public int dragViewHeight; // dragged view height
    /**
     * Its kind selects the branch in both updateDropPosition and the drop handling, and its target
     * carries the adapter that is updated.
     */
    public DragSession dragListener; // call back
    public boolean isScrollPosted = false; // autoscroll already posted

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // set touch position for updating drop position
        touchY = (int) ev.getY();
        rawTouchY = (int) ev.getRawY();
        // event when not dragging state
        if (!isDragging)
            return super.onTouchEvent(ev);
        // event when dragging state
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (isDragging) {
                    isDragging = false;
                    post(new PopupTask(this, dragPopup, 1));
                    dragPopup = null;
                    // apply the drop to the dragged list
                    DragSession session = dragListener;
                    // Each branch moves the dragged entry only if source and target differ.
                    // Afterwards it resets the adapter's markers to -99, a negative value no valid
                    // index can equal, and refreshes the adapter.
                    switch (session.kind) {
                        case 24: {
                            ToolbarItemAdapter adapter = ((DragTouchListener) session.target).adapter;
                            int from = adapter.fromPosition;
                            if (from != adapter.toPosition) {
                                // Removing before inserting shifts later indices. Items [A,B,C,D]
                                // with from 0 and to 2 become [B,C,D], then [B,C,A,D].
                                CustomButton item = (CustomButton) adapter.owner.items.remove(from);
                                adapter.owner.items.add(adapter.toPosition, item);
                                adapter.owner.changed = true;
                            }
                            adapter.fromPosition = -99;
                            adapter.toPosition = -99;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        case 27: {
                            DragStartTouchListener listener = (DragStartTouchListener) session.target;
                            // The source index comes from the listener's position, not from
                            // adapter.selectedPosition.
                            int from = listener.position;
                            GroupListAdapter adapter = (GroupListAdapter) listener.adapter;
                            int to = adapter.anchorPosition;
                            if (from != to) {
                                BookmarkGroup group = ((FenrirfsEditInGroupActivity) adapter.owner).group;
                                // The group's child order is rebuilt as row ids from its current
                                // children, so the index move works on ids that match the rows
                                // shown.
                                LinkedList<Long> order = new LinkedList<>();
                                for (BookmarkNode node : (ArrayList<BookmarkNode>) group.getChildren().get()) {
                                    order.add(node.rowId);
                                }
                                group.children = order;
                                // Guards against positions that no longer fit the rebuilt list.
                                // When either is out of range, nothing is moved or synced.
                                if (from < order.size() && to < group.children.size()) {
                                    Long id = (Long) group.children.remove(from);
                                    group.children.add(to, id);
                                    group.syncWith(null, true);
                                }
                            }
                            GroupListAdapter resetAdapter = (GroupListAdapter) ((DragStartTouchListener) session.target).adapter;
                            resetAdapter.selectedPosition = -99;
                            resetAdapter.anchorPosition = -99;
                            resetAdapter.reload();
                            break;
                        }
                        case 28: {
                            DragStartTouchListener listener = (DragStartTouchListener) session.target;
                            int from = listener.position;
                            FolderEditAdapter adapter = (FolderEditAdapter) listener.adapter;
                            int to = adapter.dragTarget;
                            if (from != to) {
                                BookmarkFolder folder = adapter.activity.folder;
                                BookmarkDatabase database = BookmarkDatabaseHolder.database;
                                // shift positions by the nodes that are not shown in the list
                                int offset = ((ArrayList) database.loadSortedChildren(folder, null, null).get()).size() - folder.getChildren().size();
                                int fromIndex = from + offset;
                                int toIndex = to + offset;
                                LinkedList<Long> order = new LinkedList<>();
                                for (BookmarkNode node : (ArrayList<BookmarkNode>) database.loadSortedChildren(folder, BookmarkSortOrder.MANUAL, folder.children).get()) {
                                    order.add(node.rowId);
                                }
                                folder.children = order;
                                if (fromIndex < order.size() && toIndex < folder.children.size()) {
                                    Long id = (Long) folder.children.remove(fromIndex);
                                    folder.children.add(toIndex, id);
                                    folder.syncWith(null, true);
                                }
                            }
                            FolderEditAdapter resetAdapter = (FolderEditAdapter) ((DragStartTouchListener) session.target).adapter;
                            resetAdapter.dragStart = -99;
                            resetAdapter.dragTarget = -99;
                            resetAdapter.reload();
                            break;
                        }
                        default: {
                            GroupListAdapter adapter = (GroupListAdapter) ((DragStartTouchListener) session.target).adapter;
                            int from = adapter.selectedPosition;
                            if (from != adapter.anchorPosition) {
                                NewsSource source = ((FeedStore) adapter.owner).topics.remove(from);
                                ((FeedStore) adapter.owner).topics.add(adapter.anchorPosition, source);
                                FeedStore store = (FeedStore) adapter.owner;
                                // Each id gets a leading comma, so topics with ids 4 and 9 are
                                // stored as ",4,9".
                                StringBuilder builder = new StringBuilder();
                                for (NewsSource item : store.topics) {
                                    builder.append(",");
                                    builder.append(item.sourceId);
                                }
                                PreferenceHolder.preferences.topicsSourceOrderIds.setValue(builder.toString());
                            }
                            adapter.selectedPosition = -99;
                            adapter.anchorPosition = -99;
                            adapter.notifyDataSetChanged();
                            FeedStore store = (FeedStore) adapter.owner;
                            // Queued on the store's topicCache after the reorder and adapter
                            // reset.
                            store.topicCache.post(new HistoryDbTask(store, 3));
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // start autoscroll once
                if (!isScrollPosted) {
                    isScrollPosted = true;
                    dragStartTime = System.currentTimeMillis();
                    post(autoScrollRunnable);
                }
                // update the dragged popup
                dragPopup.update(0, rawTouchY - dragViewHeight / 2, -1, -1);
                updateDropPosition();
                break;
            default:
                break;
        }
        // Consuming every event while dragging stops ListView from scrolling or firing item clicks
        // during the drag.
        return true;
    }
}
