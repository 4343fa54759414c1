/*
 * Takes a result that must be a URL string, opens it in the tab target set by the
 * searchOpenedInTab preference, and activates the tab that the tab manager returns.
 */
package app.search2;

import com.seldetra.sleipnir.tab.TabManager;

import app.settings.PreferenceHolder;
import app.util2.ThreadSafeCallback;

public final class UrlOpenCallback extends ThreadSafeCallback {
	@Override
	public final void handle(Object result) {
		String url = (String) result;
		TabManager.instance.openUrlInTarget(url, PreferenceHolder.preferences.searchOpenedInTab).activate();
	}
}
