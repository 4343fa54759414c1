/*
 * Supplies 20 label choices, where position i shows the name from LabelElement.NAME_RES_IDS[i]
 * with its icon tinted by applyTint(i). The closed spinner uses spinner_item and the dropdown uses
 * list_item_label, with the same binding.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import app.util2.AppUtils;

public final class OptionAdapter extends BaseAdapter {
	
	@Override
	public final int getCount() {
		// The count is fixed, so NAME_RES_IDS must have at least 20 entries, and applyTint only
		// ever receives positions 0 to 19.
		return 20;
	}
	
	@Override
	public final View getDropDownView(int index, View view, ViewGroup group) {
		if (view == null) {
			view = BookmarkNode.defaultScope.inflateViewInGroup(
					R.layout.list_item_label, group);
		}
		TextView textView = (TextView) view.findViewById(R.id.caption);
		textView.setText(
				AppUtils.context
						.getString(LabelElement.NAME_RES_IDS[index]));
		FilteredImageView imageView = (FilteredImageView) (view.findViewById(R.id.icon));
		imageView.setVisibility(View.VISIBLE);
		LabelElement.applyTint(imageView, index);
		return view;
	}
	
	@Override
	public final Object getItem(int index) {
		// The item is the localized name string, not a resource id.
		return AppUtils.context.getString(
				LabelElement.NAME_RES_IDS[index]);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =
					BookmarkNode.defaultScope.inflateViewInGroup(
							R.layout.spinner_item, parent);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.caption);
		textView.setText(
				AppUtils.context
						.getString(LabelElement.NAME_RES_IDS[index]));
		FilteredImageView imageView = (FilteredImageView) convertView.findViewById(R.id.icon);
		imageView.setVisibility(View.VISIBLE);
		LabelElement.applyTint(imageView, index);
		return convertView;
	}
}
