/*
 * Callback that gives every CustomButton it receives the same stored flag through updateView.
 */
package app.tabui;

import actionable.CustomButton;
import app.util2.ResultCallback;

@SuppressWarnings("unused")
public final class FlagConsumer extends ResultCallback {
	public final boolean flag;

	public FlagConsumer(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void receive(Object arg) {
		CustomButton b = (CustomButton) arg;
		b.updateView(flag);
	}
}
