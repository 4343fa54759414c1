/*
 * Runnable that puts its text on the system clipboard.
 */
package app.tabui;

import android.content.ClipboardManager;
import android.content.Context;

import app.util2.AppUtils;

public final class ClipboardTextTask implements Runnable {
	public final int mode;
	public final String item;

	public ClipboardTextTask(String item, int mode) {
		this.mode = mode;
		this.item = item;
	}

	public final void run() {
		switch (mode) {
		// Mode 0 and every other value share one branch, so mode has no effect.
		case 0:
		default: {
			ClipboardManager cm =
				(ClipboardManager)AppUtils.context.getSystemService(
					Context.CLIPBOARD_SERVICE);
			cm.setText(item);
		}
		}
	}
}
