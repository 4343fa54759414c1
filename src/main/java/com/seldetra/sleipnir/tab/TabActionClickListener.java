/*
 * Click listener bound to a TabGroup. Code 0 asks the group to confirm closing, with TabRunnable
 * code 2 as follow-up. Any other code opens a home-page tab at the end, activates it, hides the
 * clicked view and finishes the host, which must be an Activity.
 */
package com.seldetra.sleipnir.tab;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

final public class TabActionClickListener implements View.OnClickListener
{
	final public int action;

	final public TabGroup tabManager;

	final public KeyEvent.Callback host;

	public TabActionClickListener (TabGroup tabGroup, KeyEvent.Callback host, int action)
	{
		this.action = action;
		this.tabManager = tabGroup;
		this.host = host;
	}

	@Override
	public final void onClick (View w)
	{
		switch (action)
		{
			case 0:
				tabManager.confirmClose(new TabRunnable(2, this), false);
				return;
			default:
				Tab newTab = tabManager.createTab(tabManager.tabs.size());
				newTab.loadHomePage();
				newTab.activate();
				w.setVisibility(View.GONE);
				((Activity) host).finish();
				return;
		}
	}

}
