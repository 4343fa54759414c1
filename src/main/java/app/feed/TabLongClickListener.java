/*
 * Opens its URL in a new tab on long press, unless the host reports a move, in which case the
 * press is left unconsumed.
 */
package app.feed;

import android.view.View;

import com.seldetra.sleipnir.tab.TabManager;

import base.BaseDialog;

public final class TabLongClickListener implements View.OnLongClickListener {
	public TabLongClickListener(BaseDialog host, String url) {
		this.host = host;
		this.url = url;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (host.hasMoved())
			return false;
		TabManager.instance.openUrlInNewTab(url);
		return true;
	}

	public final BaseDialog host;
	public final String url;
}
