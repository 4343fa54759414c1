/*
 * A result callback whose kind picks its behaviour. Kinds 0 to 2 expect a Boolean and switch the
 * page-swipe indicator image of the target ContentsFrame. Any other kind expects a CustomButton
 * and refreshes its icon, which is how updateBadges uses kind 3.
 */
package app.tabui;

import app.util2.ResultCallback;
import actionable.CustomButton;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.browsing.ContentsFrame;

public final class ContentsFrameAction extends ResultCallback {
	public final Object target;
	public final int kind;

	public ContentsFrameAction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void receive(Object arg) {
		switch(kind){
			case 0:
			dispatch((Boolean) arg);
			return;
			case 1:
			dispatch((Boolean) arg);
			return;
			case 2:
			dispatch((Boolean) arg);
			return;
			default:
			break;
		}
		// Reached only for kinds other than 0 to 2, so target is not used here.
		CustomButton b = (CustomButton) arg;
		// Buttons without views have no image to update yet.
		if(b.views == null) return;
		FilteredImageView imageView = (FilteredImageView) b.views.second;
		b.activity.updateIcon(b.json, false, imageView);
	}

	public void dispatch(Boolean str) {
		switch(kind){
			// Kind 0 copies the value directly to the indicator.
			case 0:{
				ContentsFrame f = (ContentsFrame) target;
				f.pageSwipe.setImageVisible(str);
				return;
			}
			case 1:{
				// Kind 1 only hides the indicator; a true value does nothing.
				if(!str) {
					ContentsFrame f = (ContentsFrame) target;
					f.pageSwipe.setImageVisible(false);
				}
				return;
			}
			// Kind 2 is handled here: it only shows the indicator, and false does nothing.
			default:{
				if(str) {
					ContentsFrame f = (ContentsFrame) target;
					f.pageSwipe.setImageVisible(true);
				}
				return;
			}
		}
	}
}
