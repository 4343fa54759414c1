package androidx.lifecycle;

import java.net.URLDecoder;
import java.util.HashMap;

import app.util2.ParamCallback;

/**
 * Collects Content-Disposition parameters by name. CommonUtils.guessFileName hands it one
 * ';'-separated section at a time and reads the values from the map params.
 */
public final class ContentDispositionParser {
    public final HashMap<String, String> params = new HashMap<>();

    /**
     * Stores the value of section under name when the section is "name=value" (the name is matched
     * without case). Mode 0 takes the value as it is, without surrounding quotes; mode 1 reads an
     * RFC 5987 value, charset'language'percent-encoded text, and skips one it cannot decode.
     */
    public final void readParam(String section, String name, ParamCallback callback) {
        int eq = section.indexOf('=');
        if (eq < 0 || !section.substring(0, eq).trim().equalsIgnoreCase(name)) {
            return;
        }
        String value = section.substring(eq + 1).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        if (callback.mode == 1) {
            int languageStart = value.indexOf('\'');
            int textStart = languageStart < 0 ? -1 : value.indexOf('\'', languageStart + 1);
            if (textStart < 0) {
                return;
            }
            try {
                // '+' is a literal plus here, not an encoded space.
                value = URLDecoder.decode(value.substring(textStart + 1).replace("+", "%2B"),
                        value.substring(0, languageStart));
            } catch (Exception e) {
                return;
            }
        }
        params.put(name, value);
    }
}
