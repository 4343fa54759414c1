/*
 * Reads and writes one int preference, with the SharedPreferences and key held as the pair's first
 * and second elements. getValue returns defaultValue when the key is absent, and setValue writes
 * asynchronously with apply.
 */
package app.util2;

import android.content.SharedPreferences;

import dialog.ObjectPair;

public final class IntPref extends ObjectPair {
    public final int defaultValue;

    public IntPref(SharedPreferences sharedPreferences, String str, int i) {
        super(sharedPreferences, str);
        this.defaultValue = i;
    }

    public final void setValue(int newValue) {
        ((SharedPreferences) this.first).edit().putInt((String) this.second, newValue).apply();
    }

    public final int getValue() {
        return ((SharedPreferences) this.first).getInt((String) this.second, this.defaultValue);
    }
}
