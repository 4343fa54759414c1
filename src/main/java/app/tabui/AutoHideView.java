/*
 * Fades in one optional view and hides it after a delay. Each call to show moves that delay
 * forward, so the view stays up while show keeps being called.
 */
package app.tabui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import anim.AnimUtils;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.bookmark.DispatchTask;
import com.seldetra.sleipnir.R;

public final class AutoHideView {
	public final IndicatorController owner;
	public final DispatchTask hideTask = new DispatchTask(3, this);
	public View view;

	static {
		AppNavigator prefs = AppNavigator.INSTANCE;
	}

	public AutoHideView(IndicatorController owner) {
		this.owner = owner;
	}

	public void show() {
		View c = view;
		// Nothing is shown until view has been assigned.
		if(c == null) return;
		// The fade runs only on a hidden-to-visible change, so repeated calls do not restart it.
		if(c.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(AppUtils.context, R.anim.fade_in);
			c.startAnimation(animation);
		}
		c.setVisibility(View.VISIBLE);
		DispatchTask task = hideTask;
		// Cancelling first leaves only one pending hideTask, due 1600 ms after the latest show.
		AnimUtils.removeCallbacks(task);
		AnimUtils.postDelayed(task, 1600);
	}
}
