/*
 * When OK is pressed in the backup confirmation, opens the system folder-tree picker, starting at
 * the last used backup folder when one is stored, and registers a callback to receive the chosen
 * tree.
 */
package app.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.settings.BaseActivity;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.ResultCallback;

public final class FolderPickerListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;
    public final int titleRes;

    public FolderPickerListener(int title, ResultCallback callback) {
        this.titleRes = title;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        String lastFolder = PreferenceHolder.preferences.lastBackupFolderUri.getValue();
        Uri folderUri = null;
        // An empty or unparsable stored value leaves folderUri null, so the picker opens at its
        // default location.
        if (!TextUtils.isEmpty(lastFolder)) {
            try {
                folderUri = Uri.parse(lastFolder);
            }
            catch (Exception ignored) {
            }
        }
        if (folderUri != null) {
            intent.putExtra("android.provider.extra.INITIAL_URI", folderUri);
        }
        intent.putExtra("android.provider.extra.PROMPT", AppUtils.context.getString(titleRes));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final BaseActivity activity = BackupManager.navigator.currentActivity();
        // The callback is stored under request code 1021 before the picker starts, so the result
        // handler can find it by that code; it has kind 0 and this listener as target.
        activity.pendingActivityCallbacks.put(1021, new PendingResultCallback(0, this));
        activity.startActivityForResult(intent, 1021);
    }
}
