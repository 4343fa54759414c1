/*
 * Supplies the dialog hooks of BaseDialog so that its content lives inside the chrome's contents
 * frame. The content is inflated from the menu panel layout, added filling the frame, removed from
 * the frame, and the frame's moved flag is reported as the movement state.
 */
package app.tabui;

import android.view.View;
import android.view.ViewGroup;
import com.seldetra.sleipnir.R;
import base.BaseDialog;

public final class ContentsCallbacks extends BaseDialog {
	public final BrowserChromeController chrome;

	public ContentsCallbacks(BrowserChromeController controller) {
		super();
		this.chrome = controller;
	}

	@Override
	public void removeContent(View p1) {
		chrome.contents.removeView(p1);
	}

	@Override
	public View createContent() {
		return BrowserChromeController.debugConfig.inflateViewInGroup(
				R.layout.menu_panel, chrome.contents);
	}

	@Override
	public boolean hasMoved() {
		return chrome.contents.moved;
	}

	@Override
	public void addContent(View view) {
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Index -1 appends the view after the existing children, filling the frame in both
		// directions.
		chrome.contents.addView(view, -1, l);
	}
}
