/*
 * Keeps a strip of views at the bottom of the chrome root, filled from the custom button store and
 * shown briefly when asked. The constructor adds root to the chrome frame. It then asks the store
 * executor for a list copy, and TaskResultHandler kind 7 receives the result. showViews reveals
 * one of two view lists with the shared show animation and restarts hideTask. setVisible resets
 * all three view lists and the bottom padding. The animations and sizes are static, so every
 * instance shares them.
 */
package app.tabui;

import actionable.CustomButtonHolder;
import actionable.CustomButtonStore;
import actionable.ListCopyTask;
import actionable.CustomButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import anim.AnimUtils;
import app.aboutblank.TaskResultHandler;
import app.util2.AppUtils;
import app.util2.ResultCallback;
import com.seldetra.sleipnir.R;
import app.bookmark.DispatchTask;
import java.util.ArrayList;

public final class AnimatedPanel {
	public static final int topPadding;
	public static final int gap;
	/**
	 * Every view that showViews reveals runs this same Animation object.
	 */
	public static final Animation showAnimation;
	public static final Animation hideAnimation;
	public final LinearLayout root = new LinearLayout(AppUtils.context);
	public final ArrayList<View> shownViews = new ArrayList<>();
	public final ArrayList<View> slidingViews = new ArrayList<>();
	public final ArrayList<View> hiddenViews = new ArrayList<>();
	public final ArrayList<CustomButton> fadeViews = new ArrayList<>();
	public final ArrayList<CustomButton> slideViews = new ArrayList<>();
	public final ArrayList<CustomButton> pendingViews = new ArrayList<>();
	public final DispatchTask hideTask = new DispatchTask(1, this);
	public boolean visible = false;
	public View anchorView;

	static {
		topPadding = AppUtils.dpToPx(48);
		gap = AppUtils.dpToPx(2);
		showAnimation = AnimationUtils.loadAnimation(AppUtils.context, R.anim.quick_show);
		hideAnimation = AnimationUtils.loadAnimation(AppUtils.context, R.anim.quick_hide);
	}

	/**
	 * Passes each button to the callback in list order; BrowserChromeController.updateBadges uses
	 * this to refresh icons in the three button lists.
	 */
	public static void forEachAction(ArrayList<CustomButton> items, ResultCallback callback) {
		for(CustomButton b: items)
			callback.receive(b);
	}

	public void showViews(boolean sliding) {
		final Animation animation = showAnimation;
		boolean dirty = false;
		// sliding selects slidingViews, otherwise shownViews is used; a view that is already
		// visible is not animated again.
		if(sliding) {
			for(View c: slidingViews) {
				if(c.getVisibility() != View.VISIBLE) {
					c.setVisibility(View.VISIBLE);
					c.startAnimation(animation);
				}
				// dirty is set for every element, visible or not, so any non-empty list restarts
				// the hide timer.
				dirty = true;
			}
		} else {
			for(View c: shownViews) {
				if(c.getVisibility() != View.VISIBLE) {
					c.setVisibility(View.VISIBLE);
					c.startAnimation(animation);
				}
				dirty = true;
			}
		}
		if(dirty) {
			DispatchTask task = hideTask;
			// Removing before posting leaves only one hideTask pending, so each call moves the
			// hide to 1600 ms from now.
			AnimUtils.removeCallbacks(task);
			AnimUtils.postDelayed(task, 1600);
		}
	}

	public void setVisible(final boolean b) {
		visible = b;
		LinearLayout lay = root;
		if(lay == null) return;
		AnimUtils.removeCallbacks(hideTask);
		// Every list becomes GONE first. When visible, slidingViews turn INVISIBLE (they keep
		// their space) and hiddenViews turn VISIBLE, while shownViews stay GONE until showViews
		// runs.
		for(View c: shownViews)
			c.setVisibility(View.GONE);
		for(View c: slidingViews)
			c.setVisibility(View.GONE);
		for(View c: hiddenViews)
			c.setVisibility(View.GONE);
		if(visible) {
			for(View c: slidingViews)
				c.setVisibility(View.INVISIBLE);
			for(View c: hiddenViews)
				c.setVisibility(View.VISIBLE);
		}
		// When hidden, the padding also clears the bottom bar: a bar height H gives a bottom
		// padding of H + gap. When visible it is only gap.
		int bottom = b ? 0 : BottomBar.barHeight();
		lay.setPadding(gap, 0, gap, bottom + gap);
	}

	public AnimatedPanel(IndicatorController owner) {
		int mode = owner.mode;
		BrowserChromeController chrome = owner.chrome;
		switch(mode){
			case 0:
			// Mode 0 stretches the strip across the full width and sizes it to its content; other
			// modes centre it at the bottom.
			chrome.root.addView(root, -1, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			break;
			default:
			chrome.root.addView(root, -1, AnimUtils.layoutParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			break;
		}
		if(root != null) {
			CustomButtonStore store = CustomButtonHolder.store;
			store.executor.submit(new ListCopyTask(0, store))
					.then(new TaskResultHandler(7, this));
		}
	}
}
