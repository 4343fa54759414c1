/*
 * Twelve enum constants naming settings categories; the type declares nothing else.
 */
package settings.actions;

public enum SettingsCategory {
    PASS_PRELOGIN,
    PASS_POSTLOGIN,
    PASS_SYNC,
    SLEX_MANAGE,
    BACKUP,
    GESTURE,
    CUSTOM_BUTTONS,
    CUSTOM_PANEL,
    USUAL_SITES,
    TOPICS,
    AUTOFILL_MANAGE,
    AUTOFILL_CONFIG;
}
