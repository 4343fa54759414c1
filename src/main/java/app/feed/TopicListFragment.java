/*
 * Builds a settings pane that shows the feed sources in a draggable list, backed by an adapter
 * over the shared feed store.
 */
package app.feed;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.settings.SettingsActivity;

import app.bookmark.GroupListAdapter;

public class TopicListFragment extends SettingsActivity.TitledPaneFragment {
	@Override
	public final int getTitleResId() {
		return R.string.topic_sources_title;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// region Inflate list view
		View view = inflater.inflate(R.layout.topic_list_page, container, false);
		// endregion
		// region Set adapter of the source list to list view
		DraggableListView group = (DraggableListView) view.findViewById(R.id.topic_list);
		FeedStore feedStore = FeedStoreHolder.store;
		// The adapter receives both the store and the list view it fills.
		group.setAdapter(new GroupListAdapter(feedStore, group));
		// endregion
		return view;
	}
}
