/*
 * Touch listener that starts a drag on a list row at finger-down. It has three variants chosen by
 * mode: group cells through GroupListAdapter on the edit-in-group screen, element cells through
 * FolderEditAdapter, and notification group cells. Each variant rebinds the touched row, inflates
 * a separate copy of the cell, binds the same position into it and gives it the selected overlay
 * color. That copy goes to the list view's startDrag with a DragSession callback. Every branch
 * returns false, so the touch event is not consumed and the view's normal handling continues.
 */
package app.bookmark;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;

import app.feed.FeedStore;
import app.settings.AppNavigator;
import app.settings.BaseActivity;
import dialog.DragSession;

public final class DragStartTouchListener implements View.OnTouchListener {

    public final int mode;
    public final BaseAdapter adapter;
    public final int position;
    public final View dragView;

    public DragStartTouchListener(BaseAdapter adapter, int position, View dragView, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
        this.dragView = dragView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final int mode = this.mode;
        final int position = this.position;
        final View dragView = this.dragView;
        final BaseAdapter adapter = this.adapter;
        switch (mode) {
            case 0:
                // getActionMasked() == 0 is MotionEvent.ACTION_DOWN; moves and releases pass
                // through without starting anything.
                if (event.getActionMasked() == 0) {
                    final GroupListAdapter groupListAdapter = (GroupListAdapter) adapter;
                    groupListAdapter.bindView(dragView, position);
                    final int c = FenrirfsEditInGroupActivity.RESERVED;
                    final AppNavigator app = BaseActivity.app;
                    final View group = app.inflateView(R.layout.bookmark_edit_group_list_cell);
                    groupListAdapter.bindView(group, position);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the floating copy spans the
                    // list width at its content height.
                    group.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    group.setBackgroundResource(R.color.bookmark_selected_overlay_cell_color);
                    // Both positions are set to the touched row before notifyDataSetChanged, so
                    // the redrawn list reflects the row being dragged.
                    groupListAdapter.selectedPosition = position;
                    groupListAdapter.anchorPosition = position;
                    ((FenrirfsEditInGroupActivity)groupListAdapter.owner).listView.startDrag(app.currentActivity(), position, group, new DragSession(27, this));
                    groupListAdapter.notifyDataSetChanged();
                }
                return false;
            case 1:
                if (event.getActionMasked() == 0) {
                    final FolderEditAdapter folderEditAdapter = (FolderEditAdapter) adapter;
                    final int noIndex = FolderEditAdapter.NO_INDEX;
                    folderEditAdapter.bindView(dragView, position);
                    final AppNavigator app2 = BaseActivity.app;
                    final View dragView2 = app2.inflateView(R.layout.bookmark_edit_elements_list_cell);
                    folderEditAdapter.bindView(dragView2, position);
                    dragView2.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    dragView2.setBackgroundResource(R.color.bookmark_selected_overlay_cell_color);
                    // FolderEditAdapter keeps the same drag state in dragStart and dragTarget
                    // instead.
                    folderEditAdapter.dragStart = position;
                    folderEditAdapter.dragTarget = position;
                    // Here the list view comes from the adapter's activity field rather than from
                    // an owner cast.
                    folderEditAdapter.activity.listView.startDrag(app2.currentActivity(), position, dragView2, new DragSession(28, this));
                    folderEditAdapter.notifyDataSetChanged();
                }
                return false;
            default:
                if (event.getActionMasked() == 0) {
                    final GroupListAdapter groupListAdapter2 = (GroupListAdapter) adapter;
                    groupListAdapter2.bindView(dragView, position);
                    // This variant inflates and gets the current activity through
                    // FeedStore.topicLogTag instead of BaseActivity.app.
                    final AppNavigator app3 = FeedStore.topicLogTag;
                    final View groupItem = app3.inflateView(R.layout.notification_edit_group_cell);
                    groupListAdapter2.bindView(groupItem, position);
                    groupItem.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    groupItem.setBackgroundResource(R.color.bookmark_selected_overlay_cell_color);
                    groupListAdapter2.selectedPosition = position;
                    groupListAdapter2.anchorPosition = position;
                    ((DraggableListView)groupListAdapter2.items).startDrag(app3.currentActivity(), position, groupItem, new DragSession(29, this));
                    groupListAdapter2.notifyDataSetChanged();
                }
                return false;
        }
    }
}
