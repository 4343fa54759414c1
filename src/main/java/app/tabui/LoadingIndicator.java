/*
 * Draws the page-load progress as a clipped, animated track overlaid at the top of the chrome.
 * state is 1 while loading forward, 2 while loading backward, and 3 when idle. setProgress builds
 * the overlay whenever the direction changes. It scales percentages to the 0 to 10000 level range
 * of ClipDrawable and posts hideRunnable to act on the new progress. stopLoading either hands off
 * to that runnable or removes the track at once.
 */
package app.tabui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;
import android.view.View;
import anim.AnimUtils;
import app.util2.AppUtils;
import app.util2.ViewUtils;
import com.seldetra.sleipnir.R;
import app.bookmark.DispatchTask;

public final class LoadingIndicator {
	/**
	 * Both tracks use the forward spinner's intrinsic height.
	 */
	public final int height;
	public final ClipDrawable clipForward;
	public final ClipDrawable clipBack;
	public final AnimationDrawable forwardSpinner;
	public final AnimationDrawable backSpinner;

	/**
	 * Both progress and targetLevel are drawable levels from 0 to 10000, not percentages.
	 */
	public int progress;
	public int targetLevel;
	public int state = 3;// IDLE
	public final IndicatorController owner;
	public final DispatchTask hideRunnable = new DispatchTask(7, this);
	public final View track = new View(AppUtils.context);

	public LoadingIndicator(IndicatorController owner) {
		super();
		this.owner = owner;
		forwardSpinner = (AnimationDrawable) AppUtils.getDrawable(R.anim.loading);
		backSpinner = (AnimationDrawable) AppUtils.getDrawable(R.anim.loading_back);
		clipForward = new ClipDrawable(forwardSpinner, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		clipBack = new ClipDrawable(backSpinner, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		height = forwardSpinner.getIntrinsicHeight();
	}

	public void stopLoading(boolean cancel) {
		// A call when idle does nothing.
		if(state == 3) return;
		// Marks the load as finished (level 10000) before either path runs.
		progress = 10000;
		DispatchTask task = hideRunnable;
		// cancel only posts hideRunnable and leaves the overlay and spinners running; the else
		// branch removes them at once and cancels any pending run.
		if(cancel) AnimUtils.post(task);
		else {
			AnimUtils.removeCallbacks(task);
			forwardSpinner.stop();
			backSpinner.stop();
			View c = track;
			// The owner has mode 4, so removeOverlay takes the track off without resetting the
			// toolbar padding.
			owner.removeOverlay(c);
			state = 3;
		}
	}

	public void setProgress(int pc, boolean backwards) {
		final int mode = backwards ? 2: 1;
		// A new load or a change of direction tears down the old track and builds one for the new
		// direction.
		if(state != mode) {
			stopLoading(false);
			View c = track;
			{
				final int h = height;
				owner.addOverlay(c, h);
				ViewUtils.setBackgroundCompat(c, backwards ? clipBack: clipForward);
				(backwards ? backSpinner: forwardSpinner).start();
				state = mode;
			}
			// Percent to level: pc 45 gives 45 * 10000 / 100 = 4500. The multiplication comes
			// first, so integer division keeps the precision.
			targetLevel = pc * 10000 / 100;
			// The level is set straight to the target only when the track is rebuilt; after that,
			// only progress changes.
			c.getBackground().setLevel(targetLevel);
		}
		progress = pc * 10000 / 100;
		// Posted on every call, so each progress update schedules a pass of hideRunnable.
		AnimUtils.post(hideRunnable);
	}
}
