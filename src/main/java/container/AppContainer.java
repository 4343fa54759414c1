package container;

import android.view.KeyEvent;
import android.view.View;

import app.search2.WebSearchClickListener;

import com.seldetra.sleipnir.websearch.WebSearchActivity;

/**
 * Key listener of the search box. Kind 1 (the only one): a hardware Enter key does what the go
 * button does when it is released; other keys go to the box as usual.
 */
public final class AppContainer implements View.OnKeyListener {
	public final int kind;
	public final WebSearchActivity activity;

	public AppContainer(int kind, WebSearchActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// Both the down and the up event are consumed, so no line break reaches the box.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			new WebSearchClickListener(this.activity, 4).onClick(view);
		}
		return true;
	}
}
