package dialog;

import android.view.View;

import app.search.SearchActivity;

/**
 * Click listener whose kind picks the branch. Kind 6: the close button of a list's search field
 * closes the search.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((SearchActivity) target).searchMenuItem.collapseActionView();
    }
}
