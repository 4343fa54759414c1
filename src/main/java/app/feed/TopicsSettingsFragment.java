package app.feed;

import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class TopicsSettingsFragment extends SettingsActivity.SettingsPaneFragment {
	@Override
	public final int getTitleResId() {
		return 2131820831;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(2132017169);
		// A change to TOPICS_MAX_ENTRIES reaches DispatchHolder type 0, which queues a task on the
		// shared FeedStore.
		findPreference("TOPICS_MAX_ENTRIES").setOnPreferenceChangeListener( new DispatchHolder(0, this));
		findPreference("TOPICS_EDIT_SOURCES").setOnPreferenceClickListener( new TopicsEntryClickListener(this));
	}
}
