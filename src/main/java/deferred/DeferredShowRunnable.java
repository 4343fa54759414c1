package deferred;

import android.widget.EditText;

import app.search2.SuggestionLoader;

import java.util.ArrayList;

/**
 * Shows a suggestion list on the UI thread: posted when the list is ready, and posted again while
 * the strip is not yet laid out. The first highlightCount items are history words.
 */
public final class DeferredShowRunnable implements Runnable {
	public final SuggestionLoader loader;
	public final ArrayList list;
	public final int highlightCount;
	public final EditText text;

	public DeferredShowRunnable(SuggestionLoader loader, ArrayList list, int highlightCount, EditText text) {
		this.loader = loader;
		this.list = list;
		this.highlightCount = highlightCount;
		this.text = text;
	}

	@Override
	public final void run() {
		SuggestionLoader.showSuggestions(this.loader, this.list, this.highlightCount, this.text);
	}
}
