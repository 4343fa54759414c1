/*
 * Receives the backup folder chosen after the restore confirmation and opens RestoreFragment with
 * it. The URI is stored under "KEY_PARAM_TREE_URI", and the fragment replaces the current pane of
 * the activity hosting the owner's fragment.
 */
package app.backup;

import android.net.Uri;
import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.util2.ResultCallback;

public final class RestoreTreeCallback extends ResultCallback {

    public final BackupPreferenceListener owner;

    public RestoreTreeCallback(BackupPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public final void receive(Object result) {
        // The result must be a Uri (or null), otherwise the cast throws ClassCastException.
        Uri treeUri = (Uri)result;
        androidx.fragment.app.Fragment fragment = new RestoreFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_PARAM_TREE_URI", treeUri);
        fragment.setArguments(args);
        SettingsActivity activity = (SettingsActivity)owner.fragment.getActivity();
        activity.replaceFragment(fragment);
    }
}
