/*
 * Holds the one shared SearchHistoryDatabase, created when this class initializes.
 */
package app.search2;

public abstract class DatabaseHolder {
    public static final SearchHistoryDatabase database = new SearchHistoryDatabase();
}
