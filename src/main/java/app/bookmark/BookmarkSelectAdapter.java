/*
 * Lists the labels returned by ElementsQuery, each with a checkbox showing whether it is linked to
 * the bookmark. The constructor waits on the database queue for that list and for the bookmark's
 * current links, whose keys seed selectedIds and a fixed initialIds copy. ActionClickListener kind
 * 2 then keeps addedIds and removedIds as the difference from that starting set. fillLayout draws
 * the selected labels into a layout.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import actionable.DbFileTask;

import anim.AnimUtils;
import app.util2.AppUtils;

public final class BookmarkSelectAdapter extends BaseAdapter {
	
	public final BookmarkItem parent;
	/**
	 * Ids checked now but not at the start; removedIds holds the reverse.
	 */
	public final HashSet addedIds;
	public final HashSet removedIds;
	public final ArrayList items;
	public final HashSet selectedIds;
	public final HashSet initialIds;
	
	public BookmarkSelectAdapter(BookmarkItem bookmarkItem) {
		super();
		addedIds = new HashSet<>();
		removedIds = new HashSet<>();
		parent = bookmarkItem;
		BookmarkDatabase database = BookmarkDatabaseHolder.database;
		// Both get() calls block until their queued database task finishes.
		items = (ArrayList) database.taskQueue.submit(new ElementsQuery(database, 0)).get();
		HashMap relations =
				(HashMap) database.taskQueue.submit(
						new DbFileTask(database, 5, bookmarkItem)).get();
		selectedIds = new HashSet<>(relations.keySet());
		initialIds = new HashSet<>(selectedIds);
	}
	
	public static void fillLayout(BookmarkSelectAdapter adapter, LinearLayout layout) {
		layout.removeAllViews();
		Iterator iterator = adapter.selectedIds.iterator();
		while (iterator.hasNext()) {
			LabelElement label =
					(LabelElement) BookmarkDatabaseHolder.database.loadChildrenOf(
							(Long) iterator.next()).get();
			// These two fixed GUIDs are never drawn, so a bookmark linked only to them shows the
			// empty-list text.
			if (label.guid.equals("{00000000-0000-0000-3000-000000000002}")) continue;
			if (label.guid.equals("{00000000-0000-0000-3000-000000000001}")) continue;
			label.addLabelView(layout);
		}
		if (layout.getChildCount() == 0) {
			TextView emptyLabel = new TextView(layout.getContext());
			emptyLabel.setText(R.string.label_list_empty);
			emptyLabel.setTextColor(AnimUtils.resolveColor(
					layout.getContext(), R.attr.colorAccent,
					AppUtils.getColor(R.color.silver)));
			emptyLabel.setTextSize(14.0F);
			// -2 is WRAP_CONTENT for both width and height.
			layout.addView(emptyLabel, -2, -2);
		}
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = BookmarkNode.defaultScope.inflateViewInGroup(
					R.layout.list_item_label_picker, parent);
		}
		LabelElement element = (LabelElement) items.get(index);
		element.applyIcon(
				(FilteredImageView) convertView.findViewById(R.id.icon), null);
		((TextView) convertView.findViewById(R.id.name))
				.setText(element.getDisplayName());
		CheckBox checkable = (CheckBox) convertView.findViewById(R.id.checkbox);
		checkable.setChecked(selectedIds.contains(
				element.rowId));
		// A new listener on every bind ties a recycled row to its current label and checkbox.
		convertView.setOnClickListener(
				new ActionClickListener(this, checkable, element));
		return convertView;
	}
}
