/*
 * Bookmark sync task started from the account pane. prepare shows the task's data, cast to String,
 * on the owning fragment's activity. setStatus shows an error dialog on whichever activity is
 * current.
 */
package app.pass.sync;

import com.seldetra.sleipnir.R;
import app.bookmark.BookmarkSyncTask;
import app.settings.BaseActivity;
import app.settings.OpenStubFragment;

import androidx.appcompat.app.AlertDialog;

public final class SyncDialogTask extends BookmarkSyncTask {
	public final SyncClickListener owner;

	public SyncDialogTask(SyncClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void prepare() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.owner.getActivity());
		// data must hold a String or null when prepare runs; any other type throws a
		// ClassCastException.
		builder.setMessage((String) this.data);
		builder.setPositiveButton(R.string.close_button, null);
		builder.show();
	}

	@Override
	public final void setStatus(String status) {
		final BaseActivity activity = OpenStubFragment.app.currentActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.error_title);
		builder.setMessage(status);
		builder.setPositiveButton(R.string.close_button, null);
		builder.show();
	}
}
