/*
 * Reads and writes one boolean preference, with the SharedPreferences held as the pair's first
 * element and the key as its second. getValue falls back to defaultValue when the key is absent,
 * setValue writes asynchronously with apply, and remove writes false synchronously with commit.
 */
package app.util2;

import android.content.SharedPreferences;

import dialog.ObjectPair;

public final class BooleanPref extends ObjectPair {
    public final boolean defaultValue;

    public BooleanPref(SharedPreferences sharedPreferences, String str, boolean z) {
        super(sharedPreferences, str);
        this.defaultValue = z;
    }

    public final void setValue(boolean newValue) {
        ((SharedPreferences) this.first).edit().putBoolean((String) this.second, newValue).apply();
    }

    public final void remove() {
        ((SharedPreferences) this.first).edit().putBoolean((String) this.second, false).commit();
    }

    public final boolean getValue() {
        return ((SharedPreferences) this.first).getBoolean((String) this.second, this.defaultValue);
    }
}
