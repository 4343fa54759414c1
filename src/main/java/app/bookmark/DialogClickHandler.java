/*
 * Handles the OK button of three dialogs; the constructor that ran sets mode and fills the same
 * generic fields. onClick casts those fields back according to mode. Mode 0 applies a folder's new
 * name and parent. Mode 1 saves sync credentials and may queue a sync. Mode 2 writes a site entry
 * and reloads the site list. Because each field means something different per mode, any new
 * constructor must match the casts in onClick.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import app.settings.PreferenceHolder;
import app.sync.SyncHolder;
import app.dalvatra.DalvaTraManager;
import app.util2.MediaTypeHolder;
import app.util2.StringPref;
import app.util2.SyncClient;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    // 0: edit folder, 1: log in to sync, 2: edit usual site
    public final int mode;
    public final Object target;
    public final Object extra;
    public final Object input;
    public final View view;
    public final Runnable onComplete;

    public DialogClickHandler(DalvaTraManager sitesManager, JsonObject entry, EditText nameInput,
                              EditText urlInput, Runnable onComplete) {
        this.mode = 2;
        this.target = sitesManager;
        this.extra = entry;
        this.input = nameInput;
        this.view = urlInput;
        this.onComplete = onComplete;
    }

    public DialogClickHandler(String username, String password, CheckBox syncCheckBox,
                              Spinner syncModeSpinner, Runnable onComplete) {
        this.mode = 1;
        this.input = username;
        this.extra = password;
        this.target = syncCheckBox;
        this.view = syncModeSpinner;
        this.onComplete = onComplete;
    }

    public DialogClickHandler(BookmarkFolder folder, EditText nameInput,
                              FolderSpinnerAdapter spinnerAdapter, Spinner folderSpinner,
                              Runnable onComplete) {
        this.mode = 0;
        this.target = folder;
        this.input = nameInput;
        this.extra = spinnerAdapter;
        this.view = folderSpinner;
        this.onComplete = onComplete;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                BookmarkFolder folder = (BookmarkFolder) target;
                folder.name = ((EditText) input).getText().toString();
                FolderSpinnerAdapter spinnerAdapter = (FolderSpinnerAdapter) extra;
                int position = ((Spinner) view).getSelectedItemPosition();
                // The spinner position indexes the adapter's item list, so that list must be in
                // the same order as the displayed entries.
                folder.parentId = ((BookmarkFolder) spinnerAdapter.items.get(position)).rowId;
                folder.syncWith(null, true);
                // After syncWith, the chosen parent is remembered as the last selected folder.
                PreferenceHolder.preferences.bookmarkLastSelectedFolderId.setValue(folder.parentId);
                // onComplete is optional here, but modes 1 and 2 call it without a null check.
                if (onComplete != null) {
                    onComplete.run();
                }
                return;
            }
            case 1: {
                SyncClient syncClient = SyncHolder.client;
                String username = (String) input;
                String password = (String) extra;
                android.support.v4.media.AccountPrefs accountPrefs = MediaTypeHolder.SHARED_INSTANCE;
                accountPrefs.userName.setValue(username);
                accountPrefs.password.setValue(password);
                syncClient.username = username;
                syncClient.password = password;
                // The passphrase is reset to null together with the new credentials.
                syncClient.passphrase = null;
                if (((CheckBox) target).isChecked()) {
                    // With the checkbox on, a SyncTask in the selected mode is queued at priority
                    // 2, which opens a progress dialog if none is showing. onComplete is not run
                    // here in that case.
                    new SyncTask(this, (SyncMode) ((Spinner) view).getSelectedItem(), 3).enqueue(2);
                } else {
                    onComplete.run();
                }
                return;
            }
            default: {
                JsonObject entry = (JsonObject) extra;
                entry.addProperty("name", ((EditText) input).getText().toString());
                entry.addProperty("url", ((EditText) view).getText().toString());
                DalvaTraManager sitesManager = (DalvaTraManager) target;
                // The entry was edited in place, so saving and reloading pick up the change.
                sitesManager.save();
                sitesManager.loadSites();
                onComplete.run();
                return;
            }
        }
    }
}
