/*
 * Handles the search screen's buttons; the action code given at construction decides what a click
 * does on the shared WebSearchActivity. Code 0 and the default start a search and finish the
 * activity. Codes 1 and 2 switch the suggestion panel between its two word lists and save that
 * choice, and code 3 launches speech recognition with a result callback.
 */
package app.search2;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.ArrayList;

import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import app.backup.PendingResultCallback;

public final class WebSearchClickListener implements View.OnClickListener {
	public final int action;
	public final WebSearchActivity activity;

	public WebSearchClickListener(WebSearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		WebSearchActivity activity = this.activity;
		switch (action) {
			case 0: {
				// Clipboard text goes through the same URL test as typed text, so "example.com"
				// opens directly and "1.5" is searched.
				String text = AppUtils.getClipboardText();
				boolean isUrl = URLUtil.isValidUrl(text)
						|| (text.matches("\\S+\\.\\S+") && !text.matches("^\\s*[0-9]+\\.[0-9]+\\s*$"));
				WebSearchActivity.search(text, isUrl, false);
				activity.finish();
				return;
			}
			case 1: {
				Boolean firstTabSelected = activity.pickupHandler.confirmed;
				// null means no list has been chosen yet; a click on the first list while it is
				// already selected does nothing.
				if (firstTabSelected == null || !firstTabSelected) {
					SuggestPanel tabs = activity.pickupHandler;
					EditText text = activity.searchInput;
					tabs.confirmed = Boolean.TRUE;
					ArrayList items = tabs.pendingWords;
					// A null list has not been loaded, so the loading view shows and a refresh
					// with mode 0 runs through runWithConfirm. An empty list only shows the
					// loading view, and any other list is displayed at once.
					if (items == null) {
						tabs.showLoading();
						tabs.runWithConfirm(new SuggestRefresher(tabs, text, 0));
					} else if (items.isEmpty()) {
						tabs.showLoading();
					} else {
						tabs.showSuggestions(tabs.pendingWords, text);
					}
					PreferenceHolder.preferences.pickupScoreOrder.setValue(true);
				}
				return;
			}
			case 2: {
				Boolean firstTabSelected = activity.pickupHandler.confirmed;
				// Mirror of code 1 for the second list: it acts unless FALSE is already selected,
				// and it uses loadedWords with refresh mode 1.
				if (firstTabSelected == null || firstTabSelected) {
					SuggestPanel tabs = activity.pickupHandler;
					EditText text = activity.searchInput;
					tabs.confirmed = Boolean.FALSE;
					ArrayList items = tabs.loadedWords;
					if (items == null) {
						tabs.showLoading();
						tabs.runWithConfirm(new SuggestRefresher(tabs, text, 1));
					} else if (items.isEmpty()) {
						tabs.showLoading();
					} else {
						tabs.showSuggestions(tabs.loadedWords, text);
					}
					PreferenceHolder.preferences.pickupScoreOrder.setValue(false);
				}
				return;
			}
			case 3: {
				Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
				intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
				PendingResultCallback handler = new PendingResultCallback(2, this);
				// The callback is registered under request code 208 before the activity starts, so
				// a result with that code can be matched to it.
				activity.pendingActivityCallbacks.put(208, handler);
				activity.startActivityForResult(intent, 208);
				return;
			}
			default:
				// Submits the typed text, passing searchEnabled as the URL flag and whether
				// pickupHandler exists as the third argument.
				WebSearchActivity.search(activity.searchInput.getText().toString(), activity.searchEnabled,
						activity.pickupHandler != null);
				activity.finish();
				return;
		}
	}
}
