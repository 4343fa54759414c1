/*
 * Opens an ActionableFragment for the entry clicked in the grouped list. It looks up the
 * MainActivity2 constant at the clicked group and child, puts it under KEY_TYPE in a copy of the
 * host fragment's arguments, and swaps the new fragment into the SettingsActivity.
 */
package actionable;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {

    public final TabSettingsFragment fragment;
    public final TabGroupAdapter adapter;

    public ChildClickListener(TabSettingsFragment tabsettingsfragment, TabGroupAdapter tabgroupadapter) {
        fragment = tabsettingsfragment;
        adapter = tabgroupadapter;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        MainActivity2 tab = adapter.getChild(i, j);
        // A null child reports the click as unhandled, so the list falls back to its default
        // behaviour.
        if(tab == null)
            return false;
        // Copying keeps the host's own arguments, such as KEY_INHERITOR, available to the new
        // fragment.
        Bundle savedstate = new Bundle(fragment.getArguments());
        savedstate.putSerializable("KEY_TYPE", tab);
        androidx.fragment.app.Fragment fragment1 = new ActionableFragment();
        fragment1.setArguments(savedstate);
        // Making the host the target lets the new fragment hand state back through the host's
        // applyState.
        fragment1.setTargetFragment(fragment, 0);
        ((SettingsActivity) fragment.getActivity()).replaceFragment(fragment1);
        return true;
    }

}
