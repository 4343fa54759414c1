/*
 * Contract for items in ElementListAdapter: each row binds its own view and handles its own click
 * and long press.
 */
package app.elements;

import android.view.View;
import android.view.ViewGroup;

public interface ListRow {

    View bindView(View view, ViewGroup viewGroup);

    void onLongPress(ElementListAdapter listener);

    void onClick(ElementListAdapter listener);
}
