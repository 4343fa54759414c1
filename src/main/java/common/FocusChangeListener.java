package common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seldetra.sleipnir.websearch.WebSearchActivity;

/**
 * Focus of the search box. Kind 1 (the only one): when the box loses focus the soft keyboard is
 * hidden.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
	public final WebSearchActivity activity;
	public final int kind;

	public FocusChangeListener(WebSearchActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
