/*
 * Reads and writes one long preference, with the SharedPreferences and key held as the pair's
 * first and second elements. There is no default field: an absent key reads as 0, and setValue
 * writes with apply.
 */
package app.util2;

import android.content.SharedPreferences;

import dialog.ObjectPair;

public final class LongPref extends ObjectPair {
    public LongPref(SharedPreferences sharedPreferences, String str) {
        super(sharedPreferences, str);
    }

    public final void setValue(long newValue) {
        ((SharedPreferences) this.first).edit().putLong((String) this.second, newValue).apply();
    }

    public final long getValue() {
        return ((SharedPreferences) this.first).getLong((String) this.second, 0);
    }
}
