/*
 * Holds the one shared AppPreferences, created when this class initializes.
 */
package app.settings;

public abstract class PreferenceHolder {
    public static final AppPreferences preferences = new AppPreferences();
}
