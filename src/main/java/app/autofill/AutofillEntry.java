/*
 * Holds one autofill entry: its JSON, made of the URL scheme, authority, rest and an "entries"
 * array of form values. It also keeps a base URL string and three regex patterns compiled from the
 * URL parts, treated as '*' globs. One constructor builds the JSON from parts and encrypts each
 * value with the shared store's hash; the other wraps JSON already in that form, such as entries
 * loaded from the file.
 */
package app.autofill;

import java.util.regex.Pattern;

import anim.AnimUtils;

import app.settings.AppNavigator;
import app.util2.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class AutofillEntry {
    public static final AppNavigator VALUE_CODEC = AppNavigator.INSTANCE;

    // Turns a '*' wildcard pattern into a regex; other regex metacharacters are escaped.
    public static String globToRegex(String st) {
        StringBuilder ret = new StringBuilder(st.length());
        // For example, "a*b.c" becomes "a.*b\.c". Characters not listed, such as '-', are copied
        // as they are.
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
                case '+':
                    ret.append("\\").append(c);
                    break;
                default:
                    ret.append(c);
            }
        }
        return ret.toString();
    }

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

    public AutofillEntry(String scheme, String authority, String rest, JsonArray value) {
        JsonObject elem;
        for (int i = 0; i < value.size(); ++i) {
            elem = AnimUtils.getObject(value, i);
            String v = AnimUtils.getString(elem, "value", null);
            // Replaces each plain value in the caller's own array with its encrypted form, using
            // the store's current hash; that same array then becomes "entries".
            elem.addProperty("value", AppUtils.encryptAes(v, AutofillRegistry.autofill.hash));
        }
        json = new JsonObject();
        json.addProperty("url_scheme", scheme);
        json.addProperty("url_authority", authority);
        json.addProperty("url_rest", rest);
        json.add("entries", value);
        setUrlParts(scheme, authority, rest);
    }

    public AutofillEntry(JsonObject value) {
        // Wraps the given object without copying it; missing URL parts default to "".
        json = value;
        setUrlParts(
                AnimUtils.getString(value, "url_scheme", ""),
                AnimUtils.getString(value, "url_authority", ""),
                AnimUtils.getString(value, "url_rest", ""));
    }
}
