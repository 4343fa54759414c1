/*
 * Selects how a bookmark sync chooses between uploading and downloading.
 */
package app.bookmark;

public enum SyncMode {
    MANUAL_SYNC,
    AUTO_SYNC,
    LOGIN_AND_MERGE,
    LOGIN_AND_APPLY_SERVER,
    LOGIN_AND_APPLY_LOCAL
}
