package app.feed;

import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class TopicsSettingsFragment extends SettingsActivity.SettingsPaneFragment {
	@Override
	public final int getTitleResId() {
		return 2131820831;
	}

	@Override
	public final void y(Bundle savedInstanceState) {
		super.y(savedInstanceState);
		d0(2132017169);
		// A change to TOPICS_MAX_ENTRIES reaches DispatchHolder type 0, which queues a task on the
		// shared FeedStore.
		e0("TOPICS_MAX_ENTRIES").e = new DispatchHolder(0, this);
		e0("TOPICS_EDIT_SOURCES").f = new TopicsEntryClickListener(this);
	}
}
