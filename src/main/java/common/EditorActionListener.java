package common;

import android.view.KeyEvent;
import android.widget.TextView;

import app.search2.WebSearchClickListener;

import com.seldetra.sleipnir.websearch.WebSearchActivity;

/**
 * Editor action of the search box. Kind 1 (the only one): the keyboard's GO or SEARCH key does what
 * the go button does, opening or searching the typed text.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
	public final WebSearchActivity activity;
	public final int kind;

	public EditorActionListener(WebSearchActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		new WebSearchClickListener(this.activity, 4).onClick(view);
		return true;
	}
}
