/*
 * On a long press, opens the topic URL in a new tab, posts the URL to the store's visited queue as
 * task code 21 and recolours the title. If the hold-and-go preference is on, it also posts a task
 * for the new tab 10 ms later. A press after the host has moved is left unconsumed.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import base.BaseDialog;
import anim.AnimUtils;
import app.settings.PreferenceHolder;
import app.ui.compat.RunnableDispatcher;

public final class TopicLongClickListener implements View.OnLongClickListener {
	public TopicLongClickListener(BaseDialog host, String topicName, TextView titleView) {
		this.host = host;
		this.topicName = topicName;
		this.titleView = titleView;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (host.hasMoved())
			return false;
		TabManager tabManager = TabManager.instance;
		Tab tab = tabManager.openUrlInNewTab(topicName);
		FeedStore feedStore = FeedStoreHolder.store;
		feedStore.visitedCache.post(new RunnableDispatcher(feedStore, 21, topicName));
		// Recolours the title at once, without waiting for the queued visited task.
		titleView.setTextColor(-9369231);
		if (PreferenceHolder.preferences.activateHoldAndGoTab.getValue())
			AnimUtils.postDelayed(new RunnableDispatcher(this, 22, tab), 10L);
		return true;
	}

	public final BaseDialog host;
	public final String topicName;
	public final TextView titleView;
}
