/*
 * Keeps one shared AccountPrefs instance, created when this class initializes.
 */
package app.util2;

public abstract class MediaTypeHolder {
    public static final android.support.v4.media.AccountPrefs SHARED_INSTANCE = new android.support.v4.media.AccountPrefs();
}
