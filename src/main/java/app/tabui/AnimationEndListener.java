/*
 * Animation listener that reacts only to the end of an animation, by posting a DispatchTask
 * through the shared debugConfig navigator. The task kind depends on kind: 0 posts 4, 1 posts 5
 * (used for the bird animation in DelayedAction), and anything else posts 6 (used for the
 * indicator in IndicatorController). Because the work is posted, it runs later and not inside the
 * animation callback.
 */
package app.tabui;

import android.view.animation.Animation;
import android.widget.ImageView;
import app.bookmark.DispatchTask;

public final class AnimationEndListener implements Animation.AnimationListener {
	public final ImageView view;
	public final Object owner;
	public final int kind;

	public AnimationEndListener(Object owner, ImageView view, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation p1) {}

	@Override
	public void onAnimationEnd(Animation p1) {
		switch(kind){
			case 0:
			BrowserChromeController.debugConfig.post(new DispatchTask(4, this));
			return;
			case 1:
			BrowserChromeController.debugConfig.post(new DispatchTask(5, this));
			return;
			default:;
		}
		BrowserChromeController.debugConfig.post(new DispatchTask(6, this));
	}

	@Override
	public void onAnimationRepeat(Animation p1){}
}
