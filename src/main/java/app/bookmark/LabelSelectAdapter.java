/*
 * Lists the labels that a set of selected bookmark items can be put into, with a three-state check
 * per label. The constructor adds the folder from loadUnclassified first, the one from loadAll
 * second, then the labels from ElementsQuery with code 0. For each label it counts how many
 * selected items already carry it. selections keeps that starting state; states holds the current
 * one, which LabelToggleListener changes and updateCheckIcon draws.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import actionable.DbFileTask;
import app.settings.StubFragment;

public final class LabelSelectAdapter extends BaseAdapter {
    public LabelSelectAdapter(final HashSet nodes) {
        selectedGroups = nodes;
        final BookmarkDatabase database = BookmarkDatabaseHolder.database;
        items.add((LabelElement)database.loadUnclassified().get());
        items.add((LabelElement)database.loadAll().get());
        items.addAll((Collection<LabelElement>)database.taskQueue.submit(new ElementsQuery(database, 0)).get());
        for(final BookmarkNode node : items) {
            // FALSE: on none of the items, null: on some of them, TRUE: on all of them
            Boolean state = Boolean.FALSE;
            // With three selected items, a label carried by none stays FALSE, one carried by two
            // becomes null, and one carried by all three becomes TRUE. With an empty set the inner
            // loop never runs, so every label starts FALSE.
            int numFound = 0;
            for(final BookmarkItem item : (HashSet<BookmarkItem>)nodes) {
                // The code 5 query gives a map keyed by the row ids of the item's labels, so the
                // label counts when its rowId is among the keys.
                if(((HashMap)database.taskQueue.submit(new DbFileTask(database, 5, item)).get()).keySet().contains(node.rowId)) { numFound++; state = null; }
                if(numFound == nodes.size()) state = Boolean.TRUE;
            }
            // Both lists get a value at the same index as items, so positions line up across all
            // three.
            selections.add(state); states.add(state);
        }
    }
    public final ArrayList<LabelElement> items = new ArrayList<LabelElement>();
    public final ArrayList<Boolean> selections = new ArrayList<Boolean>();
    public final ArrayList<Boolean> states = new ArrayList<Boolean>();
    public final HashSet selectedGroups;
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(final int position) {
        return position;
    }
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if(view == null) view = StubFragment.app.inflateViewInGroup(R.layout.label_select_row, parent);
        final LabelElement label = items.get(position);
        label.applyIcon((FilteredImageView)view.findViewById(R.id.icon), null);
        ((TextView)view.findViewById(R.id.title)).setText(label.getDisplayName());
        final FilteredImageView button = (FilteredImageView)view.findViewById(R.id.bookmarkItemToggle);
        updateCheckIcon(position, button);
        view.setOnClickListener(new LabelToggleListener(this, position, button));
        return view;
    }
    public void updateCheckIcon(final int position, final FilteredImageView button) {
        final Boolean state = states.get(position);
        // null draws the mixed icon; otherwise the on or off icon.
        button.setImageResource(state == null? R.drawable.ic_check_state_mixed : state? R.drawable.ic_check_on : R.drawable.ic_check_off);
    }
}
