/*
 * Screen that lists the contents of one bookmark folder for editing, with add, label and delete
 * buttons and click and long-click handling on a draggable list. The folder comes from the
 * KEY_FOLDER_GUID extra; when that resolves to nothing, or to a node whose typeName() is not
 * "folder", the result of loadLabels() is used instead. The listeners and the FolderEditAdapter
 * are built with this activity and reach its state through its public fields, and the adapter
 * reloads on each resume.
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
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkNode;
import app.bookmark.FolderEditAdapter;
import app.bookmark.FolderEditClickListener;

public class FolderEditActivity extends BaseActivity {
    public static final int RESERVED = 0;
    public BookmarkFolder folder;
    public DraggableListView listView;
    /**
     * Created in the constructor, so it exists before onCreate runs and before any listener can
     * use it.
     */
    public final HashSet selectedIds;
    public FolderEditAdapter adapter;
    public FolderEditActivity() {
        this.selectedIds = new HashSet();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app.launchMainIfNeeded()) {
            finish();
            return;
        }

        String folderGuid = getIntent().getStringExtra("KEY_FOLDER_GUID");
        AppNavigator navigator = BookmarkDatabase.navigator;
        BookmarkNode node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(folderGuid).get();
        BookmarkFolder tagFolder;
        // The folder check compares typeName() with "folder" rather than testing the Java type, so
        // any node reporting that name is cast to BookmarkFolder.
        if (node == null || !node.typeName().equals("folder")) {
            tagFolder = (BookmarkFolder) BookmarkDatabaseHolder.database.loadLabels().get();
        } else {
            tagFolder = (BookmarkFolder) node;
        }

        this.folder = tagFolder;
        setContentView(R.layout.activity_fenrirfs_edit_in_folder);
        CommonUtils.applyThemeColors(this, new int[]{R.id.action_bar});

        // The integer passed to each FolderEditClickListener tells the three buttons apart.
        findViewById(R.id.add_btn).setOnClickListener(new FolderEditClickListener(this, 0));
        findViewById(R.id.label_btn).setOnClickListener(new FolderEditClickListener(this, 1));
        findViewById(R.id.delete_btn).setOnClickListener(new FolderEditClickListener(this, 2));

        this.listView = (DraggableListView) findViewById(R.id.bookmarks_list);
        this.adapter = new FolderEditAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickDispatcher(5, this));
        this.listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(4, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the list reflects changes
        // made while it was hidden.
        this.adapter.reload();
    }
}
