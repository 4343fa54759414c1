/*
 * When a dialog closes, waits 10 ms and then runs DeferredAction kind 6, which restarts the tab
 * bar's 2500 ms refresh countdown if the bar is hidden.
 */
package app.tabui;

import android.content.DialogInterface;
import anim.AnimUtils;

public final class DismissListener implements DialogInterface.OnDismissListener {
	public final TabView owner;

	public DismissListener(TabView owner) {
		this.owner = owner;
	}
    @Override
    public void onDismiss(DialogInterface dialog) {
    	TabView c = owner;
		c.getClass();
		AnimUtils.postDelayed(new DeferredAction(c, 6), 10L);
    }
}
