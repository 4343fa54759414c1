/*
 * Screen that lists the bookmarks under one label for editing, with add, edit and delete buttons
 * and click and long-click handling on a plain ListView. Unlike the group and folder screens, it
 * has no fallback: if the KEY_LABEL_GUID extra does not resolve to a LabelElement, the activity
 * closes at once. The listeners and the EditLabelAdapter are built with this activity and work
 * through its public label, list, adapter and selectedIds fields, and the adapter refreshes its
 * items on every resume.
 */
package com.seldetra.sleipnir.bookmark;

import android.os.Bundle;
import android.widget.ListView;

import com.seldetra.sleipnir.R;

import java.util.HashSet;

import app.ui.compat.ItemClickDispatcher;

import app.settings.AppNavigator;
import app.settings.BaseActivity;

import app.util2.CommonUtils;

import actionable.ToolbarItemLongClickListener;

import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkNode;
import app.bookmark.EditLabelAdapter;
import app.bookmark.LabelActionListener;
import app.bookmark.LabelElement;

public class FenrirfsEditInLabelActivity extends BaseActivity {
    public static final int RESERVED = 0;
    public LabelElement label;
    public ListView listView;
    /**
     * Created in the constructor, before onCreate, so it is already present for any listener given
     * this activity.
     */
    public final HashSet selectedIds;
    public EditLabelAdapter adapter;

    public FenrirfsEditInLabelActivity() {
        this.selectedIds = new HashSet();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app.launchMainIfNeeded()) {
            finish();
            return;
        }

        String labelGuid = getIntent().getStringExtra("KEY_LABEL_GUID");
        AppNavigator navigator = BookmarkDatabase.navigator;
        BookmarkNode node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(labelGuid).get();
        // Because finish() is called during onCreate, Android goes straight to onDestroy, so
        // onResume never reaches the still-null adapter.
        if (node == null || !(node instanceof LabelElement)) {
            finish();
            return;
        }

        this.label = (LabelElement) node;
        setContentView(R.layout.activity_fenrirfs_edit_in_label);
        CommonUtils.applyThemeColors(this, new int[]{R.id.action_bar});

        // The integer passed to each LabelActionListener distinguishes the three buttons.
        findViewById(R.id.add_btn).setOnClickListener(new LabelActionListener(this, 0));
        findViewById(R.id.edit_btn).setOnClickListener(new LabelActionListener(this, 1));
        findViewById(R.id.delete_btn).setOnClickListener(new LabelActionListener(this, 2));

        this.listView = (ListView) findViewById(R.id.bookmarks_list);
        this.adapter = new EditLabelAdapter(this, 0);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickDispatcher(3, this));
        this.listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(2, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list is filled the first time the screen appears
        // and refreshed whenever it returns to the foreground.
        this.adapter.refreshItems();
    }
}
