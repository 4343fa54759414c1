/*
 * Opens a tapped bookmark's URL through TabManager in the target set by the bookmarkOpenedInTab
 * preference, and activates it. It then finishes the current activity, and returns true to mark
 * the click handled.
 */
package app.bookmarks;

import android.view.View;
import android.widget.ExpandableListView;

import com.seldetra.sleipnir.tab.TabManager;

import app.settings.PreferenceHolder;
import app.settings.StubFragment;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final BookmarkAdapter adapter;

    public ChildClickListener(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onChildClick(final ExpandableListView expandableListView, final View view, final int i, final int i2, final long n) {
        // i and i2 are positions in the filtered, visible groups, which are the same indices
        // getChild expects.
        final Bookmark bookmark = (Bookmark) this.adapter.getChild(i, i2);
        if (bookmark == null) {
            return false;
        }
        final TabManager instance = TabManager.instance;
        instance.openUrlInTarget(bookmark.url, PreferenceHolder.preferences.bookmarkOpenedInTab).activate();
        StubFragment.app.currentActivity().finish();
        return true;
    }
}
