/*
 * Wraps a navigation header view. The constructor looks up the title, forward button and divider
 * views and wires a click on the parent title to the given runnable, and update sets their text
 * and visibility from a count.
 */
package app.bookmark;

import android.view.View;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import app.settings.AppNavigator;
import app.ui.compat.ClickListener;

public final class BookmarkCountHeader {
    public final View view;
    public final TextView parentTitleView;
    public final TextView forwardButton;
    public final View navDivider;
    public final TextView currentTitleView;

    static {
        AppNavigator navigator = AppNavigator.INSTANCE;
    }

    public BookmarkCountHeader(View view, Runnable runnable) {
        this.view = view;
        parentTitleView = view.findViewById(R.id.top_folder);
        view.findViewById(R.id.back_button);

        forwardButton = view.findViewById(R.id.forward_button);
        navDivider = view.findViewById(R.id.nav_divider);
        currentTitleView = view.findViewById(R.id.current_folder);

        parentTitleView.setOnClickListener(new ClickListener(this, 5, runnable));
    }

    /**
     * BookmarkFragment passes its stack size as count. With 0 or 1 the whole header is hidden.
     * With 2 the titles show but the forward button and divider stay gone. With 3 or more, both
     * are shown as well.
     */
    public final void update(int count, String titleParentOrRoot, String parentTitleOrNull) {
        View parentView = view;
        if (count <= 1) {
            parentView.setVisibility(View.GONE);
            return;
        } else {
            parentView.setVisibility(View.VISIBLE);
            parentTitleView.setText(titleParentOrRoot);
            currentTitleView.setText(parentTitleOrNull);
            int i = View.GONE;
            int j = count > 2 ? View.VISIBLE : View.GONE;
            forwardButton.setVisibility(j);

            if (count > 2) {
                i = View.VISIBLE;
            }
            navDivider.setVisibility(i);
        }
    }
}
