package app.bookmark;

import app.settings.PreferenceHolder;
import app.util2.ResultCallback;

/**
 * Gets the sort order picked on the label tree page (kind 0) or the folder page (kind 1): it is
 * saved and the shown list is sorted again.
 */
public final class ChoiceCallback extends ResultCallback {

    public final int kind;
    public final Object fragment;

    public ChoiceCallback(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void receive(Object obj) {
        if (this.kind == 1) {
            PreferenceHolder.preferences.folderSortBy.setValue((String) obj);
            ((BookmarkFragment2) this.fragment).adapter.refresh();
            return;
        }
        PreferenceHolder.preferences.fenrirFsSortBy.setValue((String) obj);
        ((BookmarkFragment) this.fragment).adapter.refresh();
    }
}
