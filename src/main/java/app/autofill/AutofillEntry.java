package app.autofill;

import java.util.regex.Pattern;

import helpers.AnimUtils;

import app.settings.AppNavigator;
import app.util2.AppUtils;

import json.JsonArray;
import json.JsonObject;

public final class AutofillEntry {
    /**
     * Shared instance; the edit screen uses it to inflate one row for each stored value.
     */
    public static final AppNavigator VALUE_CODEC = AppNavigator.INSTANCE;

    // Turns a '*' wildcard pattern into a regex; other regex metacharacters are escaped.
    public static String globToRegex(String st) {
        // Example: "*.example.com" becomes ".*\.example\.com".
        StringBuilder ret = new StringBuilder(st.length());
        for (int i = 0; i < st.length(); ++i) {
            char c = st.charAt(i);
            switch (c) {
                case '*':
                    ret.append(".*");
                    break;
                case '\\':
                case '.':
                case '[':
                case ']':
                case '^':
                case '$':
                case '(':
                case ')':
                case '{':
                case '}':
                case '|':
                case '?':
                    ret.append("\\").append(c);
                    break;
                default:
                    ret.append(c);
            }
        }
        return ret.toString();
    }

    /**
     * Keeps baseUrl and the three patterns in step, so call it after any change to a URL part.
     */
    public final void setUrlParts(String scheme, String authority, String rest) {
        baseUrl =
                scheme + "://" + authority + "/" + rest;
        schemePattern = Pattern.compile(
                globToRegex(scheme));
        authorityPattern = Pattern.compile(
                globToRegex(authority));
        restPattern = Pattern.compile(
                globToRegex(rest));
    }

    public final JsonObject json;
    public String baseUrl;
    public Pattern schemePattern;
    public Pattern authorityPattern;
    public Pattern restPattern;

    /**
     * Encrypts each item's "value" in place with the store's hash. The caller's array is therefore
     * changed and then kept as "entries". AutofillRegistry.autofill.hash must already be set.
     */
    public AutofillEntry(String scheme, String authority, String rest, JsonArray value) {
        JsonObject elem;
        for (int i = 0; i < value.items.size(); ++i) {
            elem = AnimUtils.getObjectAt(value, i);
            String v = AnimUtils.optString(elem, "value", null);
            elem.putString("value", AppUtils.encryptAes(v, AutofillRegistry.autofill.hash));
        }
        json = new JsonObject();
        json.putString("url_scheme", scheme);
        json.putString("url_authority", authority);
        json.putString("url_rest", rest);
        json.put("entries", value);
        setUrlParts(scheme, authority, rest);
    }

    /**
     * Wraps the given object without copying it. Missing URL parts become empty strings.
     */
    public AutofillEntry(JsonObject value) {
        json = value;
        setUrlParts(
                AnimUtils.optString(value, "url_scheme", ""),
                AnimUtils.optString(value, "url_authority", ""),
                AnimUtils.optString(value, "url_rest", ""));
    }
}
