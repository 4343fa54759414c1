/*
 * Watches the search field and, for each new text, decides whether it is a URL or a search query.
 * It then updates the activity's searchEnabled flag, keyboard action and mode icon, and starts a
 * background suggestion load through the activity's SuggestionLoader. The lastText field drops
 * repeated callbacks that carry unchanged text.
 */
package app.search2;

import com.seldetra.sleipnir.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import app.settings.PreferenceHolder;
import app.util2.CommonExecutorHolder;

/**
 * Responds to text typed into the search field: switches between URL and search mode and starts loading suggestions.
 */
public final class SearchTextWatcher implements TextWatcher {
	public final WebSearchActivity activity;
	public final FilteredImageView modeIcon;
	public final FilteredImageView extraButton;
	public String lastText;

	public SearchTextWatcher(WebSearchActivity activity, FilteredImageView modeIcon, FilteredImageView extraButton) {
		this.activity = activity;
		this.modeIcon = modeIcon;
		this.extraButton = extraButton;
		this.lastText = null;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
		String text = sequence.toString();
		if (text.equals(this.lastText)) {
			return;
		}
		this.lastText = text;
		// Text counts as a URL if URLUtil accepts it, or if it is one run of non-space characters
		// containing a dot and is not just a decimal number. So "example.com" is a URL, while
		// "3.14" and "two words.here" are queries.
		boolean isUrl = URLUtil.isValidUrl(text)
				|| (text.matches("\\S+\\.\\S+") && !text.matches("^\\s*[0-9]+\\.[0-9]+\\s*$"));
		WebSearchActivity activity = this.activity;
		activity.searchEnabled = isUrl;
		// 2 and 3 are the IME Go and Search actions, and 0x2000000 adds the no-fullscreen flag.
		activity.searchInput.setImeOptions((isUrl ? 2 : 3) | 0x2000000);
		SuggestionLoader loader = activity.suggestionsHelper;
		EditText searchText = activity.searchInput;
		CommonExecutorHolder.EXECUTOR.execute(new SuggestLoader(loader, activity.searchEnabled, text, searchText));
		int icon = activity.searchEnabled ? R.drawable.ic_go : R.drawable.ic_search;
		modeIcon.setImageResource(icon);
		// 8 is GONE and 0 is VISIBLE, so the extra button shows only in search mode with the voice
		// search preference on.
		int visibility = activity.searchEnabled || !PreferenceHolder.preferences.displayVoiceSearchOnSeachScreen.getValue() ? 8 : 0;
		this.extraButton.setVisibility(visibility);
	}
}
