package app.pass.sync;

import app.bookmark.SyncTask2;
import app.settings.BaseActivity;
import app.settings.OpenStubFragment;
import app.ui.compat.ActivityRegistry;
import app.util2.FormEncodedStream;
import app.util2.SyncClient;

import androidx.appcompat.app.AlertDialog;

import app.sync.SyncHolder;

/**
 * Asks the server for a pass for the given username. It is refused locally when already logged in.
 */
public final class PassRequestTask extends SyncTask2 {
	public final String username;

	public PassRequestTask(String username) {
		super(2131821202);
		this.username = username;
	}

	@Override
	public final void execute() {
		ActivityRegistry syncResponse;
		final SyncClient client = SyncHolder.client;
		final String s = this.username;
		// No request is sent when already logged in. The failure still goes through
		// handleResponse.
		if (client.isLoggedIn()) {
			syncResponse = SyncClient.failure("already logged in");
		} else {
			final FormEncodedStream urlEncodedBody = new FormEncodedStream();
			urlEncodedBody.addParam("username", s);
			syncResponse = SyncClient.post(SyncClient.SYNC_API_URL + "reqpass/", urlEncodedBody);
		}
		super.handleResponse(syncResponse);
	}

	@Override
	public final void prepare() {
		// Shows a fixed message, not the server response.
		final AlertDialog.Builder builder = new AlertDialog.Builder(OpenStubFragment.app.currentActivity());
		builder.setTitle(2131821346);
		builder.setMessage(2131820979);
		builder.setPositiveButton(2131820715, null);
		builder.show();
	}

	@Override
	public final void setStatus(String status) {
		// Shows the given status under a fixed title in the current activity.
		final BaseActivity activity = OpenStubFragment.app.currentActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(2131820867);
		builder.setMessage(status);
		builder.setPositiveButton(2131820715, null);
		builder.show();
	}
}
