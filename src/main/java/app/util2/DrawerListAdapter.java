/*
 * ListView adapter with two modes chosen by viewType. Mode 0 shows drawer rows from an
 * IntentBuilder's parallel lists icons, indents and titles. Any other value shows the baseUrl of
 * each AutofillStore entry. getCount, getItem and getView each switch on viewType and cast data to
 * match, so data must fit the mode. Rows passed back by the list are reused.
 */
package app.util2;

import com.seldetra.sleipnir.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.autofill.AutofillEntry;
import app.autofill.AutofillStore;
import app.ui.compat.IntentBuilder;

import com.seldetra.sleipnir.FilteredImageView;

import java.util.ArrayList;

public final class DrawerListAdapter extends BaseAdapter {
    public int viewType;
    public final Object data;

    @Override
    public final int getCount() {
        switch (viewType) {
            case 0: {
                // The count comes from icons, so indents and titles need at least as many entries
                // for getView to work.
                return (((IntentBuilder) data).icons).size();
            }
            default: {
                return ((AutofillStore) data).elements.size();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (viewType) {
            case 0: {
                return (((IntentBuilder) data).icons).get(position);
            }
            default: {
                return ((AutofillStore) data).elements.get(position);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the positions in both modes.
        switch (viewType) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View layout, ViewGroup parent) {
        switch (viewType) {
            case 0: {
                // A reused row only gets its padding, icon and text reset. A new row is inflated
                // without attaching to parent, because the list attaches it itself.
                if (layout == null) {
                    Activity activity = ((IntentBuilder) data).activity;
                    layout = activity.getLayoutInflater().inflate(R.layout.drawer_item, parent, false);
                }
                // Left padding is the entry's indent plus AppUtils.dpToPx(24). If that call
                // returns 72, an indent of 48 gives 120; the other padding sides are 0.
                int paddingLeft = ((Integer) (((IntentBuilder) data).indents).get(position)).intValue() + AppUtils.dpToPx(24);
                layout.setPadding(paddingLeft, 0, 0, 0);
                ((ResultCallback) (((IntentBuilder) data).icons).get(position)).receive((FilteredImageView) layout.findViewById(R.id.icon_image));
                ((TextView) layout.findViewById(R.id.text)).setText((CharSequence) (((IntentBuilder) data).titles).get(position));
                return layout;
            }
            default: {
                if (layout == null) {
                    // The autofill row is inflated through AutofillStore.VALUE_TYPE, and only its
                    // url_text is filled.
                    layout = AutofillStore.VALUE_TYPE.inflateView(R.layout.autofill_list_item);
                }
                ((TextView) layout.findViewById(R.id.url_text)).setText((((AutofillStore) data).elements.get(position)).baseUrl);
                return layout;
            }
        }
    }

    public DrawerListAdapter(int i, Object source) {
        this.viewType = i;
        data = source;
    }

    public DrawerListAdapter(IntentBuilder intentBuilder) {
        this(0, intentBuilder);
    }

    public DrawerListAdapter(AutofillStore autofillStore) {
        this(1, autofillStore);
    }
}
