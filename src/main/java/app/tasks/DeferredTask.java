package app.tasks;

import app.tabui.BottomBar;
import app.ui.compat.RunnableDispatcher;

/**
 * Runs later what a dispatcher leaves for it. Kind 6: the bottom bar's width is read again, and if
 * it differs from the width taken when this was posted, the tab group padding is redone through
 * RunnableDispatcher 20, which posts the next check. A stable width ends the checks.
 */
public final class DeferredTask implements Runnable {
	public final int value;
	public final int kind;
	public final Object owner;
	public final Object payload;

	public DeferredTask(int value, int kind, Object owner, Object payload) {
		this.value = value;
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
		switch(kind) {
			case 6: {
				BottomBar bar = (BottomBar) owner;
				if(bar.container.getWidth() != value)
					new RunnableDispatcher(bar, 20, payload).run();
				return;
			}
		}
	}
}
