/*
 * Adapts the settings fragment's button list to rows showing icon, title and an enabled checkbox,
 * and draws drop markers from fromPosition and toPosition during a drag. DragTouchListener sets
 * both positions at drag start and reuses bindView to build the dragged image.
 */
package actionable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import app.settings.OpenStubFragment;
import anim.AnimUtils;
import app.util2.ResultHandler;
import app.util2.ViewUtils;

public final class ToolbarItemAdapter extends BaseAdapter
{
	public final ToolbarSettingsFragment owner;
	/**
	 * -99 matches no row, so no markers are drawn while no drag is running.
	 */
	public int fromPosition = -99;
	public int toPosition = -99;
	
	public ToolbarItemAdapter(ToolbarSettingsFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public int getCount()
	{
		return owner.items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return (CustomButton) owner.items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			int mode = ToolbarSettingsFragment.DEFAULT_MODE;
			// A fresh row is inflated and passed back through getView, so it gets the same binding
			// and drag listener as a recycled one.
			return getView(position, OpenStubFragment.app.inflateViewInGroup(
										 R.layout.toolbar_item_row,
										 parent), parent);
		}
		bindView(convertView, position);
		convertView.findViewById(R.id.btn_drag).setOnTouchListener(
					new DragTouchListener(this, position));
		return convertView;
	}
	
	public final void bindView(View view, int position)
	{
		final FrameLayout panelView = (FrameLayout) view.findViewById(R.id.icon_host);
		final TextView textView = (TextView) view.findViewById(R.id.cap);
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.check);
		CustomButton button = (CustomButton) owner.items.get(position);
		androidx.activity.PayloadRunnable checkListener = new androidx.activity.PayloadRunnable(19, this);
		panelView.setVisibility(button.isTabBar() ? View.INVISIBLE: View.VISIBLE);
		(button.activity.loadTitle(button.json, false)).then(new ResultHandler(button, 4, textView));
		checkbox.setVisibility(button.isTabBar() ? View.GONE: View.VISIBLE);
		view.setFocusable(button.isTabBar());
		FilteredImageView icon = (FilteredImageView) button.activity.createView(button.json, panelView, -2, -2).second;
		icon.setDefaultColorFilterFromAttr(0);
		icon.setAlpha(0.54f);
		if (!button.isTabBar()) {
			// The listener is cleared before setChecked so that restoring CB_ENABLED on a recycled
			// row does not fire the previous button's listener.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(AnimUtils.getBoolean(button.json, "CB_ENABLED", true));
			checkbox.setOnCheckedChangeListener(
					new CheckChangeListener(button, checkListener));
		}
		// While dragging, the rows next to the drop target show where the item will land
		if (position == fromPosition) {
			// The dragged row returns here and keeps whatever background it had. With fromPosition
			// 2 and toPosition 5, row 5 gets the above marker and row 6 the below marker; with
			// fromPosition 5 and toPosition 2, row 2 gets the below marker and row 1 the above
			// marker.
			return;
		} else if (position == toPosition) {
			if (position > fromPosition) {
				view.setBackgroundResource(R.drawable.drop_marker_above);
			} else {
				view.setBackgroundResource(R.drawable.drop_marker_below);
			}
		} else if (toPosition != fromPosition && (position == toPosition -1) && position < fromPosition) {
			view.setBackgroundResource(R.drawable.drop_marker_above);
		} else if (toPosition != fromPosition && (position == toPosition + 1) && position > fromPosition) {
			view.setBackgroundResource(R.drawable.drop_marker_below);
		} else {
			ViewUtils.setBackgroundCompat(view, null);
		}
	}
}
