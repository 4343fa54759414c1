/*
 * A Runnable with two jobs picked by action. Kind 0 re-runs the chrome's refreshLayout(false) and
 * is registered as a preferences-backup listener. Any other kind adds a bird image at the top-left
 * of the contents frame and plays its show animation. When that animation ends, the
 * AnimationEndListener with kind 1 posts DispatchTask 5.
 */
package app.tabui;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import anim.AnimUtils;
import app.util2.AppUtils;
import com.seldetra.sleipnir.R;

public final class DelayedAction implements Runnable {
	public final BrowserChromeController target;
	public final int action;

	public DelayedAction(BrowserChromeController owner, int type) {
		this.action = type;
		this.target = owner;
	}

	@Override
	public void run() {
		switch(action){
			case 0:
			target.refreshLayout(false);
			return;
			default:;
		}
		// A new ImageView is created on each run; it is added to the contents frame and not kept
		// here.
		final ImageView v = new ImageView(AppUtils.context);
		v.setImageResource(R.drawable.bird);
		target.contents.addView(v, AnimUtils.layoutParams(Gravity.TOP|Gravity.LEFT));
		Animation anim = AnimationUtils.loadAnimation(AppUtils.context, R.anim.bird_show);
		anim.setAnimationListener(new AnimationEndListener(this, v, 1));
		v.startAnimation(anim);
	}
}
