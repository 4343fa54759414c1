/*
 * Keeps the single shared PreferencesBackup, created when this class loads.
 */
package settings.actions;

public abstract class BackupHolder {
    public static final PreferencesBackup backup = new PreferencesBackup();
}
