/*
 * Spinner adapter offering three login sync modes. Position i maps to labelIds[i] and modes[i], so
 * both arrays must stay aligned with each other and with getCount. The closed spinner always shows
 * one fixed title, and only the dropdown rows show each mode's label.
 */
package app.pass.sync;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bookmark.SyncMode;

public final class SyncModeAdapter extends BaseAdapter {
	public static final int[] labelIds;
	public static final SyncMode[] modes;

	static {
		labelIds = new int[]{R.string.sync_mode_merge, R.string.sync_mode_use_server, R.string.sync_mode_use_device};
		modes = new SyncMode[]{SyncMode.LOGIN_AND_MERGE, SyncMode.LOGIN_AND_APPLY_SERVER, SyncMode.LOGIN_AND_APPLY_LOCAL};
	}

	@Override
	public final int getCount() {
		// Fixed at 3 to match both arrays; adding a mode needs a change here too.
		return 3;
	}

	@Override
	public final View getDropDownView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A recycled row is reused as is, and a new one is inflated only when v is null.
			v = PassConstants.DEFAULT_SERVICE.inflateViewInGroup(R.layout.spinner_item_dropdown, parent);
		}
		final TextView textView = v.findViewById(R.id.text);
		textView.setText(SyncModeAdapter.labelIds[position]);
		// Turned off so long labels can wrap onto several lines in the dropdown.
		textView.setSingleLine(false);
		return v;
	}

	@Override
	public final Object getItem(int position) {
		return SyncModeAdapter.modes[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = PassConstants.DEFAULT_SERVICE.inflateViewInGroup(R.layout.spinner_item_closed, parent);
		}
		((TextView) v.findViewById(R.id.text)).setText(R.string.sync_mode_title);
		return v;
	}
}
