/*
 * Click handler for the account pane's buttons, choosing its action by the mode set at
 * construction. For mode 0, it starts a manual sync task when syncEnabled is true. Otherwise it
 * queues an ActionTask running ActionRunnable type 0. Mode 1 opens the account edit activity, and
 * every other mode queues a SyncDialogTask.
 */
package app.pass.sync;

import android.view.View;

import app.bookmark.ActionTask;
import app.bookmark.SyncMode;
import app.bookmark.SyncTask;
import app.settings.AppNavigator;
import app.settings.OpenStubFragment;
import app.util2.BooleanPref;
import app.util2.MediaTypeHolder;

import com.seldetra.sleipnir.bookmark.SyncUtils;
import com.seldetra.sleipnir.pass.PassEditAccountActivity;

public final class SyncClickListener implements View.OnClickListener {
	public final int mode;
	/**
	 * ActionRunnable type 0 and SyncDialogTask reach the fragment and its activity through this
	 * field.
	 */
	public final PassAccountFragment owner;

	public SyncClickListener(PassAccountFragment owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (this.mode) {
			case 0:
				final android.support.v4.media.AccountPrefs instance = MediaTypeHolder.SHARED_INSTANCE;
				// The stored logged-in preference decides. When it is false, the logout and switch
				// to the login page go through an ActionTask.
				if (instance.syncEnabled.getValue()) {
					new SyncTask(this, SyncMode.MANUAL_SYNC, 2).enqueue(2);
					return;
				} else {
					final ActionRunnable actionRunner = new ActionRunnable(0, this);
					final AppNavigator instance2 = SyncUtils.navigator;
					new ActionTask(actionRunner).enqueue(2);
					return;
				}
			case 1:
				final AppNavigator appCtx = OpenStubFragment.app;
				appCtx.openActivity(PassEditAccountActivity.class);
				return;
			default:
				new SyncDialogTask(this).enqueue(2);
		}
	}
}
