/*
 * Holds the one BookmarkDatabase created when this class is first loaded.
 */
package app.bookmark;

public abstract class BookmarkDatabaseHolder {

    public static final BookmarkDatabase database = new BookmarkDatabase();
}
