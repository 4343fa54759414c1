/*
 * Dialog button listener keyed by kind: kind 0 closes the owner Tab through doClose(true)
 * whichever button was pressed, and all other kinds do nothing.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;

public final class TabDialogListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final Object owner;

	public TabDialogListener(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
		case 0: ((Tab) owner).doClose(true); return;
		default: return;
		}
	}
}
