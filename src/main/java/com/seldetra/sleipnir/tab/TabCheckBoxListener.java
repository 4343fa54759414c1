/*
 * Dialog button handler that reads the checkbox at the moment of the click. It passes that state,
 * with the stored close option, to closeTabs on the group, then runs the callback if one was
 * given.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.widget.CheckBox;

final public class TabCheckBoxListener implements DialogInterface.OnClickListener
{
	final public TabGroup tabGroup;

	final public CheckBox checkBox;

	final public boolean closeOption;

	final public Runnable callback;

	public TabCheckBoxListener (TabGroup tabGroup, CheckBox checkBox, boolean closeOption, TabRunnable callback)
	{
		this.tabGroup = tabGroup;
		this.checkBox = checkBox;
		this.closeOption = closeOption;
		this.callback = callback;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which)
	{
		boolean checked = checkBox.isChecked();
		tabGroup.closeTabs(checked, closeOption, true);
		if (callback != null)
			callback.run();
	}
}
