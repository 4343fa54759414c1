/*
 * Long-press handler for three tab bar views. Kind 0 posts DispatchTask 10 on the menu button,
 * kind 1 posts DispatchTask 17 on the icon, and any other kind posts DispatchTask 20 on the
 * secondary icon. It always returns true, which marks the long press as consumed.
 */
package app.tabui;

import android.view.View;
import app.bookmark.DispatchTask;

public final class LongPressListener implements View.OnLongClickListener {
	public final TabView owner;
	public final int kind;
	public LongPressListener(TabView owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
	@Override
	public boolean onLongClick(View view) {
		switch(kind){
			case 0:
			owner.menuButton.post(new DispatchTask(10, this));
			return true;
			case 1:
			owner.iconView.post(new DispatchTask(17, this));
			return true;
		}
		owner.secondaryIcon.post(new DispatchTask(20, this));
		return true;
	}
}
