/*
 * Groups MainActivity2 constants by category for an ExpandableListView. The constructor builds one
 * group per SingleChoiceClickListener value, in declaration order. Each group is a Pair2 of that
 * value and the constants whose getCategory returns it, and the inheritor's kind decides whether
 * PANEL is offered. Groups are set only in the constructor, and every getter reads them by
 * position; ChildClickListener maps a click back to a constant through getChild.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.settings.OpenStubFragment;
import util.pair.Pair2;

import java.util.ArrayList;

public final class TabGroupAdapter extends BaseExpandableListAdapter {

    public final ArrayList groups = new ArrayList();
    public TabGroupAdapter(final Inheritor fragmentMode) {
        SingleChoiceClickListener actionableInitializers[] = SingleChoiceClickListener.values();
        for(SingleChoiceClickListener type : actionableInitializers) {

            MainActivity2 newTab = MainActivity2.NEW_TAB;
            ArrayList items = new ArrayList();
            if(type != null) {
                for(MainActivity2 tab : MainActivity2.values()) {
                    if(tab.getCategory() != type)
                        continue;
                    // fragmentMode must be an InheritorType, or this cast throws. Kinds 0 and 1
                    // keep every constant in the category; any other kind drops PANEL.
                    switch (((InheritorType) fragmentMode).kind) {
                        case 0:
                        case 1:
                            break;
                        default:
                            if(tab == MainActivity2.PANEL)
                                continue;
                    }
                    items.add(tab);
                }
            }
            // A group is added even when it has no children, so an empty category still shows a
            // header.
            groups.add(new Pair2(type, items));
        }
    }

    @Override
    public MainActivity2 getChild(int groupId, int childId) {
        // An index out of range throws from ArrayList.get; nothing here checks bounds.
        ArrayList items = (ArrayList)((Pair2)groups.get(groupId)).second;
        return (MainActivity2)items.get(childId);
    }

    @Override
    public long getChildId(int groupId, int childId) {
        // Ids are positions, which stay fixed because the shown code changes groups only in the
        // constructor.
        return childId;
    }

    @Override
    public View getChildView(int groupId, int childId, boolean isLastChild, View convertView, ViewGroup parent) {
        MainActivity2 child;
        // With no recycled view, one is inflated and the method calls itself once with it, so the
        // binding below runs on both paths.
        if(convertView == null) {
            int i = TabSettingsFragment.DEFAULT_LAYOUT;
            convertView = OpenStubFragment.app.inflateViewInGroup(R.layout.tab_group_child_row, parent);
            return getChildView(groupId, childId, isLastChild, convertView, parent);
        }
        child = getChild(groupId, childId);
        ((TextView)convertView.findViewById(R.id.title_text)).setText(child.getLabel(false));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupId) {
        // An out-of-range group reports zero children instead of throwing, unlike getChild.
        return groupId < groups.size()?((ArrayList)((Pair2)groups.get(groupId)).second).size():0;
    }

    @Override
    public Object getGroup(int groupId) {
        Pair2 group = (Pair2)groups.get(groupId);
        return (SingleChoiceClickListener)group.first;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupId) {
        return groupId;
    }

    @Override
    public View getGroupView(int groupId, boolean isExpanded, View convertView, ViewGroup parent) {
        SingleChoiceClickListener group;
        TextView tv;
        if(convertView == null) {
            int i = TabSettingsFragment.DEFAULT_LAYOUT;
            convertView = OpenStubFragment.app.inflateViewInGroup(android.R.layout.simple_expandable_list_item_1, parent);
            return getGroupView(groupId, isExpanded, convertView, parent);
        }
        group = (SingleChoiceClickListener)((Pair2)groups.get(groupId)).first;
        tv = (TextView)convertView.findViewById(android.R.id.text1);
        tv.setText(group.getTitle());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupId, int childId) {
        return true;
    }

}
