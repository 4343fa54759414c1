/*
 * Handles the add-button click on the toolbar settings screen by opening a TabSettingsFragment
 * with inheritor type 1 in the settings activity, with the ToolbarSettingsFragment held as the
 * handler's context set as its target.
 */
package actionable;

import android.os.Bundle;
import android.view.View;

import com.seldetra.sleipnir.settings.SettingsActivity;
import app.util2.ResultHandler;

public final class AddSettingsClickListener implements View.OnClickListener {
	public final ResultHandler handler;
	
	public AddSettingsClickListener(ResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View view) {
		Bundle args = new Bundle();
		args.putSerializable("KEY_INHERITOR", new InheritorType(1));
		TabSettingsFragment f = new TabSettingsFragment();
		f.setArguments(args);
		f.setTargetFragment((ToolbarSettingsFragment) handler.context, 0);
		((SettingsActivity) ((ToolbarSettingsFragment) handler.context).getActivity()).replaceFragment(f);
	}

}
