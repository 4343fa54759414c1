/*
 * Three dark theme choices, stored in AppPreferences by constant name.
 */
package app.settings;

public enum DarkThemeSetting
{
    DISABLED,

    ENABLED_EXCEPT_WEB,

    ENABLED
}
