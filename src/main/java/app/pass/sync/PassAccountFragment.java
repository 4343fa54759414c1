package app.pass.sync;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.G_2;

import com.seldetra.sleipnir.settings.SettingsActivity;

import session.SyncHolder;

/**
 * Settings pane for a logged-in account. It redirects to PassLoginFragment whenever the client
 * reports no login.
 */
public class PassAccountFragment extends SettingsActivity.TitledPaneFragment {
	public static final int MARKER;

	static {
		MARKER = 0;
	}

	@Override
	public final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		final View inflateViewInGroup = inflater.inflate(2131493059, container, false);
		((TextView) inflateViewInGroup.findViewById(2131296968)).setText(SyncHolder.client.username);
		// Modes 0, 1 and 2 select the branches in SyncClickListener.onClick.
		final SyncClickListener args = new SyncClickListener(this, 0);
		inflateViewInGroup.findViewById(2131296625).setOnClickListener(args);
		final SyncClickListener args2 = new SyncClickListener(this, 1);
		inflateViewInGroup.findViewById(2131296500).setOnClickListener(args2);
		final SyncClickListener args3 = new SyncClickListener(this, 2);
		inflateViewInGroup.findViewById(2131296909).setOnClickListener(args3);
		return inflateViewInGroup;
	}

	@Override
	public final void J() {
		super.E_3 = true;
		// Mirrors PassLoginFragment.J, so the two panes never redirect to each other while the
		// login state stays the same.
		final boolean loggedIn = SyncHolder.client.isLoggedIn();
		if (!loggedIn) {
			this.openLoginPage();
		}
	}

	@Override
	public final int getTitleResId() {
		return 2131820575;
	}

	/**
	 * Shows the login pane, then commits a transaction on this fragment's manager that applies i
	 * to this fragment.
	 */
	public final void openLoginPage() {
		((SettingsActivity) this.j()).showPane(new PassLoginFragment());
		final G_2 parentFragmentManager = this.s;
		final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(parentFragmentManager);
		transaction.i(this);
		transaction.d(false);
	}
}
