/*
 * Base RecyclerView view holder that wraps a LinearLayout. It makes the layout a vertical stack,
 * centered both ways, that matches the list width and wraps its content height. Subclasses supply
 * onPageSelected.
 */
package app.aboutblank;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ContainerPage extends RecyclerView.ViewHolder {
    public final LinearLayout container;

    public ContainerPage(LinearLayout linearlayout)
    {
        super(linearlayout);
        this.container = linearlayout;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }

    public abstract void onPageSelected(int i);
}
