package app.tabui;

import actionable.MainActivity2;
import app.backup.PermissionResultListener;
import app.util2.AppUtils;
import anim.AnimUtils;

/**
 * Kinds 0 to 5 are one-shot actions. Any other kind restarts the 2500 ms refresh countdown, but
 * only while the tab bar is not visible.
 * Kinds 0, 1 and 3 to 5 are items of the page menu (DispatchTask 13); kind 2 hides the tab bar.
 */
public final class DeferredAction implements Runnable {
	public final TabView owner;
	public final int kind;

	public DeferredAction(TabView owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void run() {
		switch(kind){
			case 0:{
				TabView c = owner;
				c.getClass();
				// Asks for storage read permission; the result goes to PermissionResultListener 1.
				String perm = android.Manifest.permission.READ_EXTERNAL_STORAGE;
				TabView.app.activity.requestPermission(perm, new PermissionResultListener(1, c));
				return;
			}
			case 1:
			TabView.app.activity.openWebSearch(AppUtils.getClipboardText());
			return;
			case 2:{
				TabView c = owner;
				boolean vis = c.isAutoShowActive();
				if(vis) c.setVisible(false);
				return;
			}
			case 3:
			MainActivity2.FIND_TEXT.execute();
			return;
			case 4:
			MainActivity2.CONFIGURE_AUTOFILL.execute();
			return;
			case 5:
			MainActivity2.VIEW_MODE.execute();
			return;
		}
		if(!owner.visible) {
			final DeferredAction listener = owner.refreshListener;
			AnimUtils.removeCallbacks(listener);
			long delay = 2500L;
			AnimUtils.postDelayed(listener, delay);
		}
	}
}
