package scroll;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.search2.SuggestPanel;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.websearch.OuterScrollView;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

/**
 * Posted by the search screen in pickup mode, once the views have a size. Kind 2 (the only one)
 * hands the inner scroll view and its list to the pickup panel, caps the panel at the height of
 * the outer view, and selects the tab last chosen (pickupScoreOrder), which loads its words.
 */
public final class ScrollSetupRunnable implements Runnable {
	public final WebSearchActivity activity;
	public final ScrollView inner;
	public final OuterScrollView outer;
	public final View lookupButton;
	public final View shareButton;
	public final int kind;

	public ScrollSetupRunnable(WebSearchActivity activity, ScrollView inner, OuterScrollView outer,
			View lookupButton, View shareButton, int kind) {
		this.activity = activity;
		this.inner = inner;
		this.outer = outer;
		this.lookupButton = lookupButton;
		this.shareButton = shareButton;
		this.kind = kind;
	}

	@Override
	public final void run() {
		SuggestPanel panel = this.activity.pickupHandler;
		panel.scroll = this.inner;
		panel.container = (LinearLayout) this.inner.getChildAt(0);
		panel.maxHeight = this.outer.getHeight();
		(PreferenceHolder.preferences.pickupScoreOrder.getValue() ? this.lookupButton : this.shareButton).performClick();
	}
}
