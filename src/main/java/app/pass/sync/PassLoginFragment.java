/*
 * Settings pane for signing in to the sync service. It hands its user and password fields to the
 * sign-in, registration and forgot-password listeners. Each resume asks the sync client whether it
 * is logged in. If so, it swaps itself for the account pane through openAccountPage.
 * PassAccountFragment does the reverse check, so the shown pane follows the login state whichever
 * way it changed.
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

import app.bookmark.ActionClickListener;
import app.ui.compat.ClickListener;

import com.seldetra.sleipnir.settings.SettingsActivity;

import dialog.DialogActionListener;

import app.sync.SyncHolder;

public class PassLoginFragment extends SettingsActivity.TitledPaneFragment {
	public static final int MARKER;

	static {
		MARKER = 0;
	}

	@Override
	public final int getTitleResId() {
		return R.string.account_title;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.pass_login, container, false);
		final TextView textView = view.findViewById(R.id.login_user_edit);
		final TextView textView2 = view.findViewById(R.id.login_password_edit);
		// The listener gets the text views themselves rather than their text, so it can read
		// whatever was typed at click time.
		view.findViewById(R.id.sign_in_button).setOnClickListener(new ActionClickListener(this, textView, textView2, 4));
		DialogActionListener dial = new DialogActionListener(9, this);
		view.findViewById(R.id.register_button).setOnClickListener(dial);
		final ClickListener args2 = new ClickListener(this, 12, textView);
		view.findViewById(R.id.forgot_password_button).setOnClickListener(args2);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Mirrors PassAccountFragment.onResume. It is checked on each resume, not only on creation.
		final boolean loggedIn = SyncHolder.client.isLoggedIn();
		if (loggedIn) {
			this.openAccountPage();
		}
	}

	/**
	 * Shows the account pane, then commits a transaction on this fragment's manager that removes
	 * this fragment.
	 */
	public final void openAccountPage() {
		((SettingsActivity) this.getActivity()).replaceFragment(new PassAccountFragment());
		// commit schedules the removal rather than running it at once; the fragment must still be
		// attached so getActivity and getParentFragmentManager succeed.
		final FragmentManager parentFragmentManager = getParentFragmentManager();
		final FragmentTransaction transaction = parentFragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.commit();
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
}
