package app.ui.action;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Gets a locale's script: from API 24 through ICU classes, and before that through libcore ICU by
 * reflection.
 */
public abstract class ICUCompat {
    public static Method addLikelySubtagsMethod;
    public static Method getScriptMethod;

    static {
        int SDK = Build.VERSION.SDK_INT;
        // Below 21, a lookup failure is tolerated: the methods stay null and addLikelySubtags
        // returns null.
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
                // On 21 to 23, a missing method fails class initialization, so every later use of
                // ICUCompat throws.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The result depends on the API level: a language tag from 24, mkLocale's result on 21 to 23,
     * and only the script, possibly null, below 21.
     */
    public static String addLikelySubtags(Locale locale) {
        int SDK = Build.VERSION.SDK_INT;
        if (SDK >= 24) {
            return IcuLocales.toLanguageTag(IcuLocales.addLikelySubtags(IcuLocales.toIcuLocale(locale)));
        }
        Method addLikelySubtags = addLikelySubtagsMethod;
        String script = null;
        if (SDK >= 21) {
            try {
                return FormatterFactory.mkLocale((Locale) addLikelySubtags.invoke(null, locale));
            } catch (InvocationTargetException | IllegalAccessException e) {
                Log.w("ICUCompat", e);
                // Falls back to the locale without added subtags.
                return FormatterFactory.mkLocale(locale);
            }
        }
        String localeName = locale.toString();
        // If expanding fails, the unexpanded name is still used for the script lookup.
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
