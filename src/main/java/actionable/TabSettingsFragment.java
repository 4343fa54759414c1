/*
 * Shows MainActivity2 constants grouped by category in an expandable list and relays state back
 * up. onCreateView reads the Inheritor from the KEY_INHERITOR argument, builds a TabGroupAdapter
 * from it and attaches a ChildClickListener that opens an ActionableFragment. applyState passes a
 * bundle on to this fragment's own target and then pops the back stack.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class TabSettingsFragment extends SettingsActivity.TitledPaneFragment implements StateCallback {

    @Override
    public final int getTitleResId() {
        return R.string.tab_buttons_title;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        // Arguments must be set and must hold KEY_INHERITOR, since they are dereferenced here and
        // the value is cast.
        Bundle bundle = getArguments();
        Inheritor fragmentMode = (Inheritor)bundle.getSerializable("KEY_INHERITOR");
        ExpandableListView elv = new ExpandableListView(layoutinflater.getContext());
        TabGroupAdapter adapter = new TabGroupAdapter(fragmentMode);
        elv.setAdapter(adapter);
        elv.setOnChildClickListener(new ChildClickListener(this, adapter));
        return elv;
    }

    @Override
    public final void applyState(Bundle bundle) {
        StateCallback settings = (StateCallback)getTargetFragment();
        settings.applyState(bundle);
        // The bundle is forwarded before the pop, so the target receives it while this fragment is
        // still on the stack.
        getParentFragmentManager().popBackStack();
    }

    public static final int DEFAULT_LAYOUT;

    static {
        DEFAULT_LAYOUT = 0;
    }
}
