/*
 * Child ordering: manual, or by name, URL, visit time or visit count, ascending or descending.
 */
package app.bookmark;

public enum BookmarkSortOrder {
    MANUAL,
    NAME_ASC,
    NAME_DESC,
    URL_ASC,
    URL_DESC,
    VISIT_TIME_ASC,
    VISIT_TIME_DESC,
    VISIT_COUNT_ASC,
    VISIT_COUNT_DESC;
}
