/*
 * Connects one chrome helper to the shared BrowserChromeController; mode identifies which helper
 * it is. It creates and removes the single centre indicator image, whose reference lives on the
 * chrome and is therefore shared by every controller. It also adds and removes overlays aligned
 * with the toolbar's top padding, and for every mode except 4 it clears that padding again on
 * removal.
 */
package app.tabui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import anim.AnimUtils;
import app.util2.AppUtils;
import com.seldetra.sleipnir.R;

public final class IndicatorController {
	public int mode;
	public final BrowserChromeController chrome;

	public IndicatorController(BrowserChromeController p1, int mode2) {
		this.mode = mode2;
		chrome = p1;
	}

	public void setImage(int imageId) {
		BrowserChromeController chrome = this.chrome;
		// The indicator is created lazily, once per showing; later calls only change its image.
		if(chrome.indicator == null) {
			ImageView iv = chrome.indicator = new ImageView(AppUtils.context);
			iv.setBackgroundResource(R.drawable.indicator_back);
			chrome.root.addView(iv, -1, AnimUtils.layoutParams(Gravity.CENTER));
		}
		chrome.indicator.setImageResource(imageId);
	}

	public void setImageVisible(boolean visible) {
		BrowserChromeController chrome = this.chrome;
		ImageView iv = chrome.indicator;
		if(iv == null) return;
		// true plays the appear animation, and the listener (kind 2) posts DispatchTask 6 when it
		// ends. false removes the view at once.
		if(visible) {
			Animation animation = AnimationUtils.loadAnimation(AppUtils.context, R.anim.loader_appear);
			animation.setAnimationListener(new AnimationEndListener(this, iv, 2));
			iv.startAnimation(animation);
		} else
			chrome.root.removeView(iv);
		// The reference is cleared in both cases, so the next setImage creates a new indicator
		// view.
		chrome.indicator = null;
	}

	public void addOverlay(View view, int padding) {
		int h = padding;
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, h, Gravity.TOP);
		BrowserChromeController chrome = this.chrome;
		LinearLayout b = chrome.toolbar;
		// Centres the overlay on the toolbar's top padding line, never above the root's top. For
		// example, a padding of 40 and a height of 12 give a margin of 34, while a padding of 4
		// gives -2, clamped to 0.
		int extraPadding = b.getPaddingTop() - h / 2;
		if(extraPadding < 0) extraPadding = 0;
		l.topMargin = extraPadding;
		chrome.root.addView(view, -1, l);
	}

	public void removeOverlay(View view) {
		BrowserChromeController chrome;
		switch(mode){
			// Mode 4 is the loading indicator, which removes its track and leaves the toolbar
			// padding as it is.
			case 4:
			chrome = this.chrome;
			chrome.root.removeView(view);
			return;
		}
		chrome = this.chrome;
		chrome.root.removeView(view);
		// All other modes also reset every toolbar padding to zero.
		chrome.toolbar.setPadding(0, 0, 0, 0);
	}
}
