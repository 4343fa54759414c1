/*
 * Header row that shows a string resource and ignores click and long press.
 */
package app.elements;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TextRow implements ListRow {
    public final int textRes;

    public TextRow(int i) {
        this.textRes = i;
    }

    @Override
    public final View bindView(View view, ViewGroup viewGroup) {
        // Only a TextView is reused, so an ElementRow view, whose root is a ViewGroup, is never
        // rebound as a header.
        if ((view == null) || !(view instanceof TextView)) {
            view = ElementListAdapter.resources.inflateViewInGroup(R.layout.element_header, viewGroup);
        }
        ((TextView) view).setText(this.textRes);
        return view;
    }

    /**
     * Headers have no actions, so both handlers are left empty.
     */
    @Override
    public final void onLongPress(ElementListAdapter listener) {
    }
    @Override
    public final void onClick(ElementListAdapter listener) {
    }
}
