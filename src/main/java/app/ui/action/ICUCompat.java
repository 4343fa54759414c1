/*
 * Finds a locale's script after likely subtags are added, choosing by SDK level between the public
 * ICU ULocale API and reflective calls into the libcore ICU class. The static block resolves the
 * reflective methods once, and addLikelySubtags reads them from the static fields, which stay null
 * on SDK 24 and later.
 */
package app.ui.action;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class ICUCompat {
    public static Method addLikelySubtagsMethod;
    public static Method getScriptMethod;

    static {
        int SDK = Build.VERSION.SDK_INT;
        // Below 21 both methods take a locale name string; if the lookup fails, both stay null and
        // addLikelySubtags ends up returning null.
        if (SDK < 21) {
            try {
                Class<?> icu = Class.forName("libcore.icu.ICU");
                getScriptMethod = icu.getMethod("getScript", String.class);
                addLikelySubtagsMethod = icu.getMethod("addLikelySubtags", String.class);
            } catch (Exception e) {
                getScriptMethod = null;
                addLikelySubtagsMethod = null;
                Log.w("ICUCompat", e);
            }
        } else if (SDK < 24) {
            try {
                addLikelySubtagsMethod = Class.forName("libcore.icu.ICU").getMethod("addLikelySubtags", Locale.class);
            } catch (Exception e) {
                // On SDK 21 to 23 a missing method fails class initialization instead of being
                // logged.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The script of the locale with likely subtags added, from ICU classes on 24 and later and from
     * libcore ICU on 21 to 23,
     * and only the script, possibly null, below 21.
     */
    public static String addLikelySubtags(Locale locale) {
        int SDK = Build.VERSION.SDK_INT;
        if (SDK >= 24) {
            return android.icu.util.ULocale.addLikelySubtags(android.icu.util.ULocale.forLocale(locale)).getScript();
        }
        Method addLikelySubtags = addLikelySubtagsMethod;
        String script = null;
        if (SDK >= 21) {
            try {
                return ((Locale) addLikelySubtags.invoke(null, locale)).getScript();
            } catch (InvocationTargetException | IllegalAccessException e) {
                Log.w("ICUCompat", e);
                // A failed call on SDK 21 to 23 falls back to the locale's own script, without
                // subtags added.
                return locale.getScript();
            }
        }
        // Example below 21: a locale that prints as en_US is passed as that string, and the
        // returned name goes to getScript.
        String localeName = locale.toString();
        if (addLikelySubtags != null) {
            try {
                localeName = (String) addLikelySubtags.invoke(null, localeName);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.w("ICUCompat", e);
            }
        }
        if (localeName != null) {
            try {
                Method getScript = getScriptMethod;
                if (getScript != null) {
                    script = (String) getScript.invoke(null, localeName);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.w("ICUCompat", e);
            }
        }
        return script;
    }
}
