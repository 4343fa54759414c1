/*
 * Base for label-like elements that exist only in memory: they are permanent, have no row id or
 * parent, and cannot be stored.
 */
package app.bookmark;

import app.settings.AppNavigator;

public abstract class PseudoBookmarkElement extends LabelElement {

    public PseudoBookmarkElement(String guid, String name) {
        super(
                null,
                guid,
                name,
                null,
                null,
                null,
                null,
                null,
                true,
                null,
                null,
                null,
                null,
                null
        );
    }

    @Override
    public final void syncTo(BookmarkDatabase db, boolean fromRemote) {
        BookmarkNode.defaultScope.getClass();
        AppNavigator.throwIfDebug("Bookmark pseudo element couldn't be committed");
    }

    @Override
    public final void sync(boolean fromRemote) {
        BookmarkNode.defaultScope.getClass();
        AppNavigator.throwIfDebug("Bookmark pseudo element couldn't be committed");
    }
}
