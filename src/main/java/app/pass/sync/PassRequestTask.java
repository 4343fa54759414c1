/*
 * Asks the sync server's reqpass endpoint to act for a username and reports the outcome through
 * SyncTask2, using dialogs on the current activity. execute builds a response and passes it to
 * handleResponse. If the client is already logged in, that response is a local failure. prepare
 * shows a mail-sent notice, and setStatus shows an error dialog with the given status text.
 */
package app.pass.sync;

import com.seldetra.sleipnir.R;
import app.bookmark.SyncTask2;
import app.settings.BaseActivity;
import app.settings.OpenStubFragment;
import app.ui.compat.ActivityRegistry;
import app.util2.FormEncodedStream;
import app.util2.SyncClient;

import androidx.appcompat.app.AlertDialog;

import app.sync.SyncHolder;

public final class PassRequestTask extends SyncTask2 {
	public final String username;

	public PassRequestTask(String username) {
		super(R.string.sending);
		this.username = username;
	}

	@Override
	public final void execute() {
		ActivityRegistry syncResponse;
		final SyncClient client = SyncHolder.client;
		final String s = this.username;
		if (client.isLoggedIn()) {
			// No request is made while logged in; the local failure goes through the same
			// handleResponse path as a server reply.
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
		final AlertDialog.Builder builder = new AlertDialog.Builder(OpenStubFragment.app.currentActivity());
		builder.setTitle(R.string.mail_sent_title);
		builder.setMessage(R.string.mail_sent_message);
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
