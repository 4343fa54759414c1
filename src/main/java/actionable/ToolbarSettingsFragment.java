/*
 * Settings screen for the toolbar buttons: it loads a copy of the stored list in the background,
 * applies add and edit results through applyState, and saves the list on pause if changed is set.
 * DialogClickListener also removes from items and sets changed.
 */
package actionable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;
import anim.AnimUtils;
import app.ui.compat.ActivityRegistry;
import app.util2.ResultHandler;

import java.util.LinkedList;

public class ToolbarSettingsFragment extends SettingsActivity.TitledPaneFragment
			implements StateCallback
{
	public static final int DEFAULT_MODE = 0;
	
	public DraggableListView listView;
	public LinkedList items;
	public boolean changed = false;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		CustomButtonStore store = CustomButtonHolder.store;
		// The list copy runs on the store's executor; the inflated view goes to ResultHandler code
		// 5 once it finishes, with listView already assigned.
		ActivityRegistry registry = store.executor.submit(new ListCopyTask(0, store));
		View v = inflater.inflate(R.layout.toolbar_settings, container, false);
		listView = (DraggableListView) v.findViewById(R.id.listview);
		registry.then(new ResultHandler(this, 5, v));
		return v;
	}
	
	@Override
	public final int getTitleResId()
	{
		return R.string.toolbar_buttons_title;
	}
	
	@Override
	public final void applyState(Bundle info)
	{
		String json = info.getString("KEY_JSON");
		CustomButton button = new CustomButton(AnimUtils.parseJson(json));
		// An invalid button is dropped without marking changes.
		if (!button.isValid()) return;
		int editingIndex = info.getInt("KEY_EDITING_INDEX", -1);
		// A missing or negative index appends the button; any other index replaces the entry
		// there.
		if (editingIndex < 0) {
			items.add(button);
		} else {
			items.set(editingIndex, button);
		}
		changed = true;
		((ToolbarItemAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
		// Persist pending edits of the button list
		if (changed) {
			// changed is cleared before the write is queued, so edits made afterwards mark the
			// list for the next pause.
			changed = false;
			CustomButtonStore store = CustomButtonHolder.store;
			LinkedList list = items;
			store.executor.submit(new DbFileTask(store, 1, list));
			((ToolbarItemAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
}
