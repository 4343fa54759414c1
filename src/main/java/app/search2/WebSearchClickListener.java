package app.search2;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.ArrayList;

import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import results.SpeechResultHandler;

/**
 * Handles the search screen buttons, with the action code choosing the behaviour.
 */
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
				String text = AppUtils.getClipboardText();
				// Counts as a URL if it is valid or looks like host.domain, except a bare decimal
				// such as 3.14.
				boolean isUrl = URLUtil.isValidUrl(text)
						|| (text.matches("\\S+\\.\\S+") && !text.matches("^\\s*[0-9]+\\.[0-9]+\\s*$"));
				WebSearchActivity.open(text, isUrl, false);
				activity.finish();
				return;
			}
			case 1: {
				Boolean firstTabSelected = activity.suggestionTabs.firstTabSelected;
				// Acts only when this tab is not already selected. Null means no tab has been
				// chosen yet.
				if (firstTabSelected == null || !firstTabSelected) {
					SuggestionTabs tabs = activity.suggestionTabs;
					EditText text = activity.searchText;
					tabs.firstTabSelected = Boolean.TRUE;
					ArrayList items = tabs.firstTabItems;
					// Null means not loaded yet, so the list is fetched. An empty list only clears
					// the view.
					if (items == null) {
						tabs.clear();
						tabs.load(new TabLoadCallback(tabs, text, 0));
					} else if (items.isEmpty()) {
						tabs.clear();
					} else {
						tabs.show(tabs.firstTabItems, text);
					}
					PreferenceHolder.preferences.pickupScoreOrder.setValue(true);
				}
				return;
			}
			case 2: {
				Boolean firstTabSelected = activity.suggestionTabs.firstTabSelected;
				// Acts only when the second tab is not already selected. Null means no tab has
				// been chosen yet.
				if (firstTabSelected == null || firstTabSelected) {
					SuggestionTabs tabs = activity.suggestionTabs;
					EditText text = activity.searchText;
					tabs.firstTabSelected = Boolean.FALSE;
					ArrayList items = tabs.secondTabItems;
					if (items == null) {
						tabs.clear();
						tabs.load(new TabLoadCallback(tabs, text, 1));
					} else if (items.isEmpty()) {
						tabs.clear();
					} else {
						tabs.show(tabs.secondTabItems, text);
					}
					PreferenceHolder.preferences.pickupScoreOrder.setValue(false);
				}
				return;
			}
			case 3: {
				Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
				intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
				SpeechResultHandler handler = new SpeechResultHandler(2, this);
				// The handler is registered under request code 208 before the activity starts, so
				// the result is routed to it.
				activity.resultHandlers.put(208, handler);
				activity.startActivityForResult(intent, 208);
				return;
			}
			default:
				WebSearchActivity.open(activity.searchText.getText().toString(), activity.isUrl,
						activity.suggestionTabs != null);
				activity.finish();
				return;
		}
	}
}
