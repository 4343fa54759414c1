/*
 * Loads the topics preferences from XML and attaches the max-entries change listener and the
 * edit-sources click listener.
 */
package app.feed;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class TopicsSettingsFragment extends SettingsActivity.SettingsPaneFragment {
	@Override
	public final int getTitleResId() {
		return R.string.topics_title;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_topics);
		// Type 0 makes the holder post a feed store task whenever this value changes.
		findPreference("TOPICS_MAX_ENTRIES").setOnPreferenceChangeListener( new DispatchHolder(0, this));
		findPreference("TOPICS_EDIT_SOURCES").setOnPreferenceClickListener( new TopicsEntryClickListener(this));
	}
}
