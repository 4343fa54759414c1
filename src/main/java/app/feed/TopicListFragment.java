package app.feed;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.settings.SettingsActivity;

import app.bookmark.GroupListAdapter;

/**
 * Settings pane showing the news sources in a draggable list.
 */
public class TopicListFragment extends SettingsActivity.TitledPaneFragment {
	@Override
	public final int getTitleResId() {
		return 2131820829;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// region Inflate list view
		View view = inflater.inflate(2131493103, container, false);
		// endregion
		// region Set adapter of the source list to list view
		DraggableListView group = (DraggableListView) view.findViewById(2131296856);
		FeedStore feedStore = FeedStoreHolder.store;
		// The adapter gets the shared FeedStore, the same instance the feed takes its topics from.
		group.setAdapter(new GroupListAdapter(feedStore, group));
		// endregion
		return view;
	}
}
