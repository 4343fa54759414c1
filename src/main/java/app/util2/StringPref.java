/*
 * Reads and writes one string preference, with the SharedPreferences and key held as the pair's
 * first and second elements. With mode 0, values are stored through AppUtils.encryptAes and read
 * back through decryptAes. Every other mode stores plain text. Writes use apply, and remove uses a
 * synchronous commit.
 */
package app.util2;

import android.content.SharedPreferences;

import dialog.ObjectPair;

public final class StringPref extends ObjectPair {
    public final String defaultValue;
    public final int mode;

    public StringPref(SharedPreferences sharedPreferences, String str, String str2, int i) {
        super(sharedPreferences, str);
        this.mode = i;
        this.defaultValue = str2;
    }

    public final void setValue(String str) {
        switch (this.mode) {
            case 0:
                // Mode 0 stores the value encrypted
                ((SharedPreferences) this.first).edit().putString((String) this.second, AppUtils.encryptAes(str, null)).apply();
                return;
            default:
                ((SharedPreferences) this.first).edit().putString((String) this.second, str).apply();
                return;
        }
    }

    /**
     * Drops the key, so getValue returns the default again.
     */
    public final void remove() {
        ((SharedPreferences) this.first).edit().remove((String) this.second).commit();
    }

    public final String getValue() {
        String str = this.defaultValue;
        switch (this.mode) {
            case 0:
                // The read uses a null default so that defaultValue, which is plain text, is never
                // passed to decryption. The default is returned unencrypted when the key is
                // absent.
                String string = ((SharedPreferences) this.first).getString((String) this.second, (String) null);
                if (string != null) {
                    return AppUtils.decryptAes(string, (String) null);
                }
                return str;
            default:
                // Non-zero modes hand defaultValue straight to getString.
                return ((SharedPreferences) this.first).getString((String) this.second, str);
        }
    }
}
