package app.feed;

import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class TopicsEntryClickListener implements c0.j_2 {
    public TopicsEntryClickListener(TopicsSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean q(Preference preference) {
        SettingsActivity settingsActivity = (SettingsActivity) owner.j();
        TopicListFragment topicListFragment = new TopicListFragment();
        settingsActivity.showPane(topicListFragment);
        return true;
    }

    public final TopicsSettingsFragment owner;
}
