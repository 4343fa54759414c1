/*
 * Wraps the WebView's text-selection action mode callback and forwards every callback to the
 * delegate. It changes the menu only when the delegate accepts. On creation it may add a
 * search-selection item bound to the tab's WebViewHolder, and on preparation it relabels two
 * system items with localized strings. The holder's owner is cast to WebViewHolder, so any other
 * owner type fails with ClassCastException.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.CommonUtils;

public final class TabActionModeCallback extends ActionMode.Callback2 {

	public final TabEventSink holder;
	public final ActionMode.Callback2 delegate;
	
	public TabActionModeCallback(final TabEventSink tab, final ActionMode.Callback2 callback) {
		this.holder = tab;
		this.delegate = callback;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return delegate.onActionItemClicked(mode, item);
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		delegate.onDestroyActionMode(mode);
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		boolean result = delegate.onCreateActionMode(mode, menu);
		// The extra item is added only for a non-archived tab under a Japanese locale, on a build
		// that is neither of the two special builds; a false result from the delegate leaves the
		// menu untouched.
		if (result && !((WebViewHolder) holder.owner).archived && CommonUtils.isJapaneseLocale() && !AppUtils.isSpecialBuild() && !AppUtils.isNgpBuild()) {
			WebViewHolder target = ((WebViewHolder) holder.owner);
			target.getClass();
			menu.add(R.string.search_selection).setOnMenuItemClickListener(new SelectionMenuListener(target));
		}
		return result;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		boolean result = delegate.onPrepareActionMode(mode, menu);
		if (result) {
			WebViewHolder target = ((WebViewHolder) holder.owner);
			AppNavigator adr = WebViewHolder.app;
			target.getClass();
			{
				// Replace the system's English titles with localized ones
				for (int i = 0; i < menu.size(); i++) {
					MenuItem item = menu.getItem(i);
					CharSequence title = item.getTitle();
					// Titles are matched by exact English text, so items already labelled in
					// another language keep their titles.
					if (TextUtils.equals(title, "Web search")) {
						item.setTitle(AppUtils.context.getString(R.string.web_search));
						continue;
					}
					if (TextUtils.equals(title, "Share")) {
						item.setTitle(AppUtils.context.getString(R.string.share));
						continue;
					}
				}
			}
		}
		return result;
	}

	@Override
	public final void onGetContentRect(ActionMode mode, View view, Rect outRect) {
		delegate.onGetContentRect(mode, view, outRect);
	}
}
