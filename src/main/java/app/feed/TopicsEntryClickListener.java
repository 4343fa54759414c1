/*
 * When its preference is clicked, swaps a new TopicListFragment into the owning settings activity
 * and returns true to mark the click handled.
 */
package app.feed;

import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class TopicsEntryClickListener implements Preference.OnPreferenceClickListener {
    public TopicsEntryClickListener(TopicsSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The owner must be attached to a SettingsActivity, or this cast throws.
        SettingsActivity settingsActivity = (SettingsActivity) owner.getActivity();
        TopicListFragment topicListFragment = new TopicListFragment();
        settingsActivity.replaceFragment(topicListFragment);
        return true;
    }

    public final TopicsSettingsFragment owner;
}
