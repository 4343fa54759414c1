package app.search2;

import com.seldetra.sleipnir.tab.TabManager;

import app.settings.PreferenceHolder;
import app.util2.ResultCallback;

/**
 * Expects a String URL as the result. It opens the URL in a tab according to the open-tab setting
 * and brings that tab to the front.
 */
public final class UrlOpenCallback extends ResultCallback {
	@Override
	public final void receive(Object result) {
		String url = (String) result;
		TabManager.INSTANCE.open(url, PreferenceHolder.preferences.searchOpenedInTab).activate();
	}
}
