/*
 * Returns a layout direction for a locale as an int: 1 for right-to-left, 0 otherwise.
 */
package app.ui.action;

import android.os.Build;

import java.util.Locale;

public abstract class LocaleUtils {
    public static final Locale ROOT_LOCALE = new Locale("", "");

    public static int isRtl(Locale locale) {
        String script;
        int directionality;
        if (Build.VERSION.SDK_INT >= 17) {
            return android.text.TextUtils.getLayoutDirectionFromLocale(locale);
        }
        // Older releases: null or the root locale count as left-to-right; otherwise the script
        // from ICUCompat.addLikelySubtags decides, with Arab and Hebr giving 1.
        if (locale != null && !locale.equals(ROOT_LOCALE)) {
            script = ICUCompat.addLikelySubtags(locale);
            if (script == null) {
                // Without a script, the first character of the locale's own display name decides;
                // directionalities 1 and 2 are Character's RIGHT_TO_LEFT and RIGHT_TO_LEFT_ARABIC.
                directionality = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
                if (directionality == 1 || directionality == 2) {
                    return 1;
                }
                return 0;
            } else if (script.equalsIgnoreCase("Arab") || script.equalsIgnoreCase("Hebr")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
