/*
 * Screen for adding or editing one bookmark item. It loads the item by GUID from the bookmark
 * database, or builds a new one from a name and URL passed in the intent, then fills the title and
 * URL fields, folder spinner and label area from it. The BookmarkSaver built in onCreate keeps
 * those views and adapters and writes them back when Save is chosen. The options menu also offers
 * a confirmed delete, a shortcut built from an icon lookup, and passing the name and URL to
 * DalvaTraHolder.manager.addSite.
 */
package com.seldetra.sleipnir.bookmark;

import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.IconQuery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import app.settings.AppNavigator;
import app.settings.BaseActivity;

import app.util2.CommonExecutorHolder;
import app.util2.CommonThreadPoolExecutor;
import app.util2.CommonUtils;

import app.dalvatra.DalvaTraHolder;
import app.dalvatra.DalvaTraManager;

import actionable.EventHandler;

import app.bookmark.ActionClickListener;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkSaver;
import app.bookmark.BookmarkSelectAdapter;
import app.bookmark.FolderSpinnerAdapter;
import app.bookmark.ShortcutCreator;

import app.listeners.SingleChoiceListener;

import androidx.appcompat.app.AlertDialog;

public class BookmarkItemEditActivity extends BaseActivity {
    public static final int RESERVED = 0;
    /**
     * Set in onCreate; onCreateOptionsMenu reads its rowId to decide whether Delete is shown.
     */
    public BookmarkItem item;
    /**
     * Left null when the item is permanent, because that branch finishes without building any
     * views.
     */
    public BookmarkSaver saver;
    /**
     * Opens this screen through app.openActivityWith, handing over the item wrapped in an
     * EventHandler tagged 4.
     */
    public static void launch(BookmarkItem item) {
        EventHandler action = new EventHandler(4, item);
        app.openActivityWith(BookmarkItemEditActivity.class, action);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When app starts the main screen instead, this activity closes before touching the
        // database or the layout.
        if (app.launchMainIfNeeded()) {
            finish();
            return;
        }

        // Keeps the keyboard hidden on entry even though the screen opens on editable text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        String guid = getIntent().getStringExtra("KEY_ITEM_GUID");
        AppNavigator navigator = BookmarkDatabase.navigator;
        // get() waits for the lookup; a GUID that resolves to nothing, or to a node that is not a
        // BookmarkItem, falls through to building a new item.
        BookmarkNode node = (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(guid).get();
        if (node instanceof BookmarkItem) {
            item = (BookmarkItem) node;
        } else {
            String name = getIntent().getStringExtra("KEY_ITEM_NAME");
            String url = getIntent().getStringExtra("KEY_ITEM_URL");
            // Missing extras become empty strings, so neither the new item nor the EditTexts start
            // with null text.
            if (name == null) name = "";
            if (url == null) url = "";
            item = new BookmarkItem(null, null, name, url, null, null, null, null, Boolean.FALSE, null, null, null, null, null);
        }

        BookmarkSaver saver = null;
        // Permanent items are not editable here: the activity closes without setting a layout.
        if (item.permanent) {
            finish();
        } else {
            setContentView(R.layout.bookmark_item_register);
            CommonUtils.applyThemeColors(this, null);
            // The action bar shows Up, which BaseActivity turns into finish().
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            TextView titleView = (TextView) findViewById(R.id.header_title);
            // The header text differs for an existing item and for a newly built one.
            int textRes = (node instanceof BookmarkItem) ? R.string.ui_str_00c1 : R.string.ui_str_0085;
            titleView.setText(textRes);

            EditText nameEdit = (EditText) findViewById(R.id.bookmark_title_edit);
            nameEdit.setText(item.name);
            EditText urlEdit = (EditText) findViewById(R.id.bookmark_url_edit);
            urlEdit.setText(item.url);

            Spinner spinner = (Spinner) findViewById(R.id.bookmark_folder_spinner);
            FolderSpinnerAdapter adapter = new FolderSpinnerAdapter(0);
            // The spinner starts on the item's current parent folder.
            adapter.populate(spinner, item.parentId, null);

            BookmarkSelectAdapter selectAdapter = new BookmarkSelectAdapter(item);
            LinearLayout labelsLayout = (LinearLayout) findViewById(R.id.label_select_area);
            // ActionClickListener serves both create buttons; its last argument picks the
            // behaviour, used here with the label adapter and area and below with the folder
            // adapter and spinner.
            findViewById(R.id.label_create_button).setOnClickListener(
                    new ActionClickListener(item, selectAdapter, labelsLayout, 0));
            BookmarkSelectAdapter.fillLayout(selectAdapter, labelsLayout);

            findViewById(R.id.create_new_folder_button).setOnClickListener(
                    new ActionClickListener(item, adapter, spinner, 1));

            // The saver holds the same views and adapters, so it reads whatever the user has
            // changed by the time Save is pressed.
            saver = new BookmarkSaver(item, nameEdit, urlEdit, adapter, spinner, selectAdapter);
        }
        this.saver = saver;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.action_bookmark_item_edit, menu);
        BookmarkItem i = this.item;
        if (i.rowId == null) {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Both fields are read before the switch, so the shortcut and addSite branches use the
        // text as currently typed rather than the item's stored values.
        String name = ((EditText) findViewById(R.id.bookmark_title_edit)).getText().toString();
        String url = ((EditText) findViewById(R.id.bookmark_url_edit)).getText().toString();
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ui_str_0299);
                // The delete only runs from the OK button's SingleChoiceListener (kind 11, given
                // this activity); Cancel just dismisses the dialog.
                builder.setPositiveButton(android.R.string.ok, new SingleChoiceListener(11, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return true;
            case R.id.action_save:
                this.saver.run();
                finish();
                return true;
            case R.id.action_shortcut:
                // A URL that is empty or only whitespace does nothing and leaves the screen open.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    int iconType = BookmarkItem.DEFAULT_TYPE;
                    String[] columns = ElementStore.ELEMENT_COLUMNS;
                    int poolSize = CommonThreadPoolExecutor.NONE;
                    ((CommonExecutorHolder.EXECUTOR.submitTask(
                            new IconQuery(CacheHolder.instance, url, 2)))).then(
                            new ShortcutCreator(name, url));
                    // The icon query runs on the shared executor and ShortcutCreator receives its
                    // result afterwards, so the screen can close without waiting.
                    finish();
                }
                return true;
            case R.id.action_addusual:
                // Passes the typed name and URL on without saving any other edits to the bookmark.
                DalvaTraHolder.manager.addSite(name, url);
                finish();
                return true;
        }
    }
}
