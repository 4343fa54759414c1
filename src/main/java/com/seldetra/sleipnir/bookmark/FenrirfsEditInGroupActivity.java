/*
 * Screen that lists the entries of one bookmark group for editing, with add, label and delete
 * buttons and click and long-click handling on a draggable list. The group comes from the
 * KEY_GROUP_GUID extra, falling back to whatever loadVisitCounts() returns when that GUID does not
 * resolve to a BookmarkGroup. The listeners and the GroupListAdapter are all built with this
 * activity, which exposes the group, list, adapter and selectedIds as public fields, and the
 * adapter reloads on every resume.
 */
package com.seldetra.sleipnir.bookmark;

import android.os.Bundle;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.R;

import java.util.HashSet;

import app.ui.compat.ItemClickDispatcher;

import app.settings.AppNavigator;
import app.settings.BaseActivity;

import app.util2.CommonUtils;

import actionable.ToolbarItemLongClickListener;

import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkEditClickListener;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.bookmark.GroupListAdapter;

public class FenrirfsEditInGroupActivity extends BaseActivity {
    public static final int RESERVED = 0;
    public BookmarkGroup group;
    public DraggableListView listView;
    /**
     * Created in the constructor, so it exists before onCreate and before any listener handed this
     * activity can run.
     */
    public final HashSet selectedIds;
    public GroupListAdapter adapter;
    public FenrirfsEditInGroupActivity() {
        this.selectedIds = new HashSet();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app.launchMainIfNeeded()) {
            finish();
            return;
        }

        String groupGuid = getIntent().getStringExtra("KEY_GROUP_GUID");
        AppNavigator navigator = BookmarkDatabase.navigator;
        BookmarkNode node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(groupGuid).get();
        BookmarkGroup tagGroup;
        // A missing GUID, an unknown one or a non-group node all lead to the fallback group below.
        if (node != null && (node instanceof BookmarkGroup)) {
            tagGroup = (BookmarkGroup) node;
        } else {
            tagGroup = (BookmarkGroup) BookmarkDatabaseHolder.database.loadVisitCounts().get();
        }

        this.group = tagGroup;
        setContentView(R.layout.activity_fenrirfs_edit_in_group);
        CommonUtils.applyThemeColors(this, new int[]{R.id.action_bar});

        // One listener class serves all three buttons; the integer tells them apart.
        findViewById(R.id.add_btn).setOnClickListener(new BookmarkEditClickListener(this, 0));
        findViewById(R.id.label_btn).setOnClickListener(new BookmarkEditClickListener(this, 1));
        findViewById(R.id.delete_btn).setOnClickListener(new BookmarkEditClickListener(this, 2));

        this.listView = (DraggableListView) findViewById(R.id.bookmarks_list);
        this.adapter = new GroupListAdapter(this, 0);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickDispatcher(2, this));
        this.listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(1, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so changes made while it was in
        // the background show up in the list.
        this.adapter.reload();
    }
}
