/*
 * Backs list and spinner views with one of three item sets, selected by mode. Mode 0 holds
 * translation languages built from a resource array, mode 1 holds all bookmark groups, and the
 * list constructor sets mode 2 for the SettingItem rows it is given. The mode is fixed at
 * construction, and every getter switches on it to choose the row layout, the item cast and the
 * id. PrefRow builds a mode 0 adapter for its language spinner and reads LanguageEntry.code back
 * from the selected item.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.gesture.SettingItem;
import app.settings.OpenStubFragment;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class MultiModeAdapter extends BaseAdapter {

    /**
     * 0 means languages, 1 means bookmark groups and 2 means setting rows.
     */
    public final int mode;
    /**
     * The element type depends on mode: LanguageEntry, BookmarkGroup or SettingItem.
     */
    public final ArrayList items;

    public MultiModeAdapter(int mode) {
        this.mode = mode;
        // Any mode other than 1 passed to this constructor loads languages, including values such
        // as 2.
        if(mode != 1) {
            items = new ArrayList();
            Context context = AppUtils.context;
            Resources resources = context.getResources();
            TypedArray typedarray = resources.obtainTypedArray(R.array.trans_languages);
            for(int i = 0; i < typedarray.length(); i++) {
                int resourceId = typedarray.getResourceId(i, 0);
                // Array slots with no resource id are skipped, so a position in items can be lower
                // than its index in the array.
                if(resourceId != 0) {
                    String label = resources.getString(resourceId);
                    // The code comes from the resource entry name with its prefix removed and
                    // underscores turned into hyphens; for example, trans_lang_name_pt_BR becomes
                    // pt-BR.
                    String code = resources.getResourceEntryName(resourceId).replace("trans_lang_name_", "").replaceAll("_", "-");
                    items.add(new LanguageEntry(resourceId, label, code));
                }
            }
        } else {
            items = BookmarkGroup.getAllGroups();
        }
    }
    public int getCount() {
        switch (mode) {
            case 0:
                return items.size();
            case 1:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (mode) {
            case 0:
                return items.get(i);
            case 1:
                return items.get(i);
            default:
                return items.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // Modes 0 and 1 return an id taken from the item itself (the string resource id or the
        // group's rowId). Any other mode returns the position.
        switch (mode) {
            case 0:
                return ((LanguageEntry) items.get(i)).resId;
            case 1:
                return ((BookmarkGroup) items.get(i)).rowId;
            default:
                return i;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        switch (mode) {
            case 0: {
                // A recycled view is reused as it is, and only its text is rewritten.
                if (view == null) {
                    view = MainActivity2.inflater.inflateViewInGroup(R.layout.spinner_item_closed, viewgroup);
                }
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(((LanguageEntry) items.get(i)).label);
                return view;
            }
            case 1: {
                if (view == null) {
                    view = BookmarkNode.defaultScope.inflateViewInGroup(R.layout.simple_text_row, viewgroup);
                }
                TextView tv = (TextView) view.findViewById(R.id.name_text);
                tv.setText(((BookmarkGroup) items.get(i)).getDisplayName());
                return view;
            }
            // SettingItem.bind receives the frame, icon, title, summary, arrow and toggle views of
            // the setting_row layout and fills them itself.
            default:
            {
                if (view == null) {
                    int j = TabSettingsFragment.DEFAULT_LAYOUT;
                    view = OpenStubFragment.app.inflateViewInGroup(R.layout.setting_row, viewgroup);
                }
                ((SettingItem)items.get(i)).bind(view.findViewById(R.id.row_frame), (ImageView)view.findViewById(R.id.icon_image), (TextView)view.findViewById(R.id.title_text), (TextView)view.findViewById(R.id.summary_text), view.findViewById(R.id.arrow), (MaterialSwitch)view.findViewById(R.id.toggle));
                return view;
            }
        }
    }

    /**
     * Modes 0 and 1 use the spinner_item_dropdown layout. Mode 2 defers to BaseAdapter, which
     * returns the getView row by default.
     */
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        switch (mode) {
            case 0:
            {
                if(view == null) {
                    view = MainActivity2.inflater.inflateViewInGroup(R.layout.spinner_item_dropdown, viewgroup);
                }
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(((LanguageEntry) items.get(i)).label);
                return view;
            }
            case 1: {
                if(view == null) {
                    view = BookmarkNode.defaultScope.inflateViewInGroup(R.layout.spinner_item_dropdown, viewgroup);
                }
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(((BookmarkGroup) items.get(i)).getDisplayName());
                return view;
            }
            default:
                return super.getDropDownView(i, view, viewgroup);
        }
    }

    /**
     * Wraps the given SettingItem list in mode 2. The list is kept by reference, not copied.
     */
    public MultiModeAdapter(ArrayList files) {
        mode = 2;
        items = files;
    }
}
