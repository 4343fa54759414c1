/*
 * Opens the editor for a tapped toolbar button, passing its JSON and list position under the
 * KEY_JSON and KEY_EDITING_INDEX keys that ToolbarSettingsFragment.applyState reads, with that
 * fragment as target.
 */
package actionable;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seldetra.sleipnir.settings.SettingsActivity;
import app.util2.ResultHandler;

public final class ToolbarItemClickListener implements AdapterView.OnItemClickListener {

	public final ResultHandler handler;
	
	public ToolbarItemClickListener(ResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToolbarSettingsFragment parentFragment = (ToolbarSettingsFragment) handler.context;
		CustomButton item = (CustomButton) parentFragment.items.get(position);
		// The tab bar row is not editable, so a tap on it does nothing.
		if (item.isTabBar()) return;
		Bundle args = new Bundle();
		args.putSerializable("KEY_INHERITOR",
				new InheritorType(1));
		args.putString("KEY_JSON", item.json.toString());
		// In applyState, a nonnegative KEY_EDITING_INDEX replaces the entry at that index rather
		// than appending.
		args.putInt("KEY_EDITING_INDEX", position);
		ActionableFragment f = new ActionableFragment();
		f.setArguments(args);
		f.setTargetFragment(parentFragment, 0);
		((SettingsActivity) parentFragment.getActivity()).replaceFragment(f);
	}

}
