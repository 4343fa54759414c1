/*
 * Settings pane for a signed-in sync account. It shows the client's username and wires the
 * sign-out, change-password and sync-now buttons to SyncClickListener modes 0, 1 and 2. On each
 * resume it asks the sync client whether it is still logged in. If not, it swaps itself for the
 * login pane through openLoginPage, which the login pane matches from the other side.
 */
package app.pass.sync;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.sync.SyncHolder;

public class PassAccountFragment extends SettingsActivity.TitledPaneFragment {
	public static final int MARKER;

	static {
		MARKER = 0;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View inflateViewInGroup = inflater.inflate(R.layout.pass_account, container, false);
		((TextView) inflateViewInGroup.findViewById(R.id.account_name)).setText(SyncHolder.client.username);
		// These numbers must match the cases in SyncClickListener.onClick, where any mode other
		// than 0 or 1 runs the sync dialog task.
		final SyncClickListener args = new SyncClickListener(this, 0);
		inflateViewInGroup.findViewById(R.id.sign_out_button).setOnClickListener(args);
		final SyncClickListener args2 = new SyncClickListener(this, 1);
		inflateViewInGroup.findViewById(R.id.change_password_button).setOnClickListener(args2);
		final SyncClickListener args3 = new SyncClickListener(this, 2);
		inflateViewInGroup.findViewById(R.id.sync_now_button).setOnClickListener(args3);
		return inflateViewInGroup;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Mirrors PassLoginFragment.onResume, so the two panes never redirect to each other while the
		// login state stays the same.
		final boolean loggedIn = SyncHolder.client.isLoggedIn();
		if (!loggedIn) {
			this.openLoginPage();
		}
	}

	@Override
	public final int getTitleResId() {
		return R.string.account_title;
	}

	/**
	 * Shows the login pane, then commits a transaction on this fragment's manager that removes
	 * this fragment.
	 */
	public final void openLoginPage() {
		((SettingsActivity) this.getActivity()).replaceFragment(new PassLoginFragment());
		// commit schedules the removal rather than running it at once, so it takes effect after
		// the replacement call returns; the fragment must still be attached here.
		final FragmentManager parentFragmentManager = getParentFragmentManager();
		final FragmentTransaction transaction = parentFragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.commit();
	}
}
