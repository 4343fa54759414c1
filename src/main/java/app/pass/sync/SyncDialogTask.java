package app.pass.sync;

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
		// state is cast to String, so it must hold a String or null when prepare runs.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.owner.getActivity());
		builder.setMessage((String) this.data);
		builder.setPositiveButton(2131820715, null);
		builder.show();
	}

	@Override
	public final void setStatus(String status) {
		// Failure dialogs use the current activity, not the owner fragment's host.
		final BaseActivity activity = OpenStubFragment.app.currentActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(2131820867);
		builder.setMessage(status);
		builder.setPositiveButton(2131820715, null);
		builder.show();
	}
}
