/*
 * Starts a drag of one toolbar row in the settings list when a finger first touches the row's drag
 * handle.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import dialog.DragSession;
import app.settings.OpenStubFragment;

public final class DragTouchListener implements View.OnTouchListener {
	public final ToolbarItemAdapter adapter;
	public final int position;
	
	public DragTouchListener(ToolbarItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN starts a drag, and false is returned for every event, so the touch is
		// never consumed here.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int mode = ToolbarSettingsFragment.DEFAULT_MODE;
			// A separate copy of the row is used as the dragged image
			View dragged = OpenStubFragment.app.inflateView(R.layout.toolbar_item_row);
			adapter.bindView(dragged, position);
			dragged.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dragged.setBackgroundResource(R.color.dragged_row);
			// Equal from and to positions mean no drop target yet, so bindView draws no markers
			// until toPosition changes.
			adapter.fromPosition = position;
			adapter.toPosition = position;
			adapter.owner.listView.startDrag(
					adapter.owner.getActivity(), position, dragged, new DragSession(24, this));
			adapter.notifyDataSetChanged();
		}
		return false;
	}
}
