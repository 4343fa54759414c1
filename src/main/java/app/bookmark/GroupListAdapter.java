/*
 * Adapter for two reorderable lists chosen by the constructor: mode 0 lists the child nodes of the
 * group edited in FenrirfsEditInGroupActivity, and mode 1 lists the topics of a FeedStore. In mode
 * 0, items holds the node list that reload fills from the group's children. In mode 1, items holds
 * the DraggableListView and rows are read from the store's topics. bindView compares each row with
 * selectedPosition and anchorPosition to choose drag indicator backgrounds. Each row's move handle
 * gets a DragStartTouchListener bound to this adapter, its position and the row.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetra.sleipnir.DraggableListView;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;

import app.feed.FeedStore;
import app.feed.NewsSource;
import app.settings.StubFragment;
import app.util2.ViewUtils;
import listeners.CheckedListener;

import java.util.ArrayList;

public final class GroupListAdapter extends BaseAdapter {
    public GroupListAdapter(final FenrirfsEditInGroupActivity instance) {
        mode = MODE_NODE;
        owner = instance; items = new ArrayList<BookmarkNode>();
        // -99 is below every valid position, and so are -99 minus one and -99 plus one, so no row
        // matches either field until they are set.
        selectedPosition = anchorPosition = -99;
    }
    public int mode;
    public final Object owner;
    /**
     * A node ArrayList in mode 0 but the DraggableListView in mode 1; only mode 0 code casts it to
     * a list.
     */
    public Object items;
    public int selectedPosition;
    public int anchorPosition;
    private static final int MODE_NODE = 0;
    private static final int MODE_TOPIC = 1;
    public GroupListAdapter(final FeedStore store, final DraggableListView view) {
        mode = MODE_TOPIC;
        owner = store;
        selectedPosition = -99;
        anchorPosition = -99;
        items = view;
    }
    @Override
    public int getCount() {
        // Any mode other than 0 is treated as the topic list, here and in the other switches.
        switch(mode) {
            case MODE_NODE:
                return ((ArrayList)items).size();
            default:
                return ((FeedStore)owner).topics.size();
        }
    }
    @Override
    public Object getItem(final int position) {
        switch(mode) {
            case MODE_NODE:
                return ((ArrayList)items).get(position);
            default:
                return ((FeedStore)owner).topics.get(position);
        }
    }
    @Override
    public long getItemId(final int position) {
        switch(mode) {
            case MODE_NODE:
                // Both modes use the position as the id, so ids change when rows are reordered.
                return position;
            default:
                return position;
        }
    }
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        switch(mode) {
            case MODE_NODE:
                if(view == null) view = StubFragment.app.inflateViewInGroup(R.layout.group_node_row, parent);
                bindView(view, position);
                return view;
            default:
                if(view == null) view = FeedStore.topicLogTag.inflateViewInGroup(R.layout.topic_row, parent);
                bindView(view, position);
                // Topic rows get their drag listener here with code 2, after bindView. Node rows
                // get theirs inside bindView with code 0.
                view.findViewById(R.id.itemMoveIcon).setOnTouchListener(new DragStartTouchListener(this, position, view, 2));
                return view;
        }
    }
    public GroupListAdapter(final FenrirfsEditInGroupActivity instance, int x) {
        this(instance);
    }
    public void reload() {
        // Replaces the list with the group's current children and redraws. Valid only in mode 0,
        // where owner is the editing activity.
        items = (ArrayList)((FenrirfsEditInGroupActivity)owner).group.getChildren().get();
        notifyDataSetChanged();
    }
    public void bindView(final View cell, final int position) {
        switch(mode) {
            case MODE_NODE:
                final BookmarkNode node = (BookmarkNode)((ArrayList)items).get(position);
                final CheckBox selector = (CheckBox)cell.findViewById(R.id.bookmarkItemToggle);
                // Permanent nodes can't be selected or dragged. Their checkbox turns invisible but
                // keeps its space, and the drag handle below is removed from the layout.
                selector.setVisibility(!node.permanent.booleanValue()? View.VISIBLE : View.INVISIBLE);
                selector.setChecked(((FenrirfsEditInGroupActivity)owner).selectedIds.contains(node));
                final FilteredImageView icon = (FilteredImageView)cell.findViewById(R.id.icon);
                final View editViewOpener = cell.findViewById(R.id.bookmarkFlipImage);
                // Groups open the editor with code 0 and labels with code 1. A node of neither
                // type gets no new icon or editor listener here.
                if(node instanceof BookmarkGroup) {
                    ((BookmarkGroup)node).applyIcon(icon, null);
                    editViewOpener.setOnClickListener(new OpenEditorClickListener(node, 0));
                }
                else if(node instanceof LabelElement) {
                    ((LabelElement)node).applyIcon(icon, null);
                    editViewOpener.setOnClickListener(new OpenEditorClickListener(node, 1));
                }
                ((TextView)cell.findViewById(R.id.title)).setText(node.getDisplayName());
                // The row at selectedPosition keeps its background. With selectedPosition 5 and
                // anchorPosition 2: row 2 gets dragged_downwards, row 1 gets dragged_upwards, and
                // row 3 is cleared because 3 is not past 5. With selectedPosition 2 and
                // anchorPosition 5: row 5 gets dragged_upwards, row 6 gets dragged_downwards, and
                // row 4 is cleared.
                if(position != selectedPosition) {
                    if(position == anchorPosition) cell.setBackgroundResource(position <= selectedPosition? R.drawable.dragged_downwards : R.drawable.dragged_upwards);
                    else if(anchorPosition != selectedPosition && position == anchorPosition - 1 && position < selectedPosition) cell.setBackgroundResource(R.drawable.dragged_upwards);
                    else if(anchorPosition != selectedPosition && position == anchorPosition + 1 && position > selectedPosition) cell.setBackgroundResource(R.drawable.dragged_downwards);
                    else ViewUtils.setBackgroundCompat(cell, null);
                }
                final View dragHandle = cell.findViewById(R.id.itemMoveIcon);
                dragHandle.setVisibility(node.permanent.booleanValue()? View.GONE : View.VISIBLE);
                dragHandle.setOnTouchListener(new DragStartTouchListener(this, position, cell, 0));
                break;
            default:
                final NewsSource topic = ((FeedStore)owner).topics.get(position);
                ((ImageView)cell.findViewById(R.id.icon)).setImageResource(topic.iconResId);
                ((TextView)cell.findViewById(R.id.name_text)).setText(topic.title);
                final CompoundButton toggle = (CheckBox)cell.findViewById(R.id.bookmarkItemToggle);
                // The listener is detached before setChecked so that binding a recycled row does
                // not fire the previous topic's listener.
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(topic.topicsEnabledPref.getValue());
                toggle.setOnCheckedChangeListener(new CheckedListener(4, topic));
                // Same indicator rules as the node branch above.
                if(position != selectedPosition) {
                    if(position == anchorPosition) cell.setBackgroundResource(position <= selectedPosition? R.drawable.dragged_downwards : R.drawable.dragged_upwards);
                    else if(anchorPosition != selectedPosition && position == anchorPosition - 1 && position < selectedPosition) cell.setBackgroundResource(R.drawable.dragged_upwards);
                    else if(anchorPosition != selectedPosition && position == anchorPosition + 1 && position > selectedPosition) cell.setBackgroundResource(R.drawable.dragged_downwards);
                    else ViewUtils.setBackgroundCompat(cell, null);
                }
                break;
        }
    }
}
