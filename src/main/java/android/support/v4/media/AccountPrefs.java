package android.support.v4.media;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppUtils;
import app.util2.BooleanPref;
import app.util2.StringPref;

/**
 * The account and sync preferences, kept in their own file apart from the app settings.
 * The shared instance is MediaTypeHolder.SHARED_INSTANCE; AppUtils.context must already be set.
 */
public final class AccountPrefs {
    /** Sync turned on. */
    public final BooleanPref syncEnabled;
    /** Per-install AES key; plain (mode 1), since mode 0 itself needs this key. */
    public final StringPref aesKey;
    /** User name. */
    public final StringPref userName;
    /** Passphrase, stored encrypted. */
    public final StringPref passphrase;
    /** Password, stored encrypted. */
    public final StringPref password;
    /** Whether the sign-in dialog keeps the login. */
    public final BooleanPref rememberLogin;
    /** Whether the welcome notice is shown again. */
    public final BooleanPref setting;

    public AccountPrefs() {
        SharedPreferences prefs = AppUtils.context.getSharedPreferences("account", Context.MODE_PRIVATE);
        syncEnabled = new BooleanPref(prefs, "SYNC_ENABLED", false);
        aesKey = new StringPref(prefs, "AES_KEY", null, 1);
        userName = new StringPref(prefs, "USERNAME", null, 1);
        passphrase = new StringPref(prefs, "PASSPHRASE", null, 0);
        password = new StringPref(prefs, "PASSWORD", null, 0);
        rememberLogin = new BooleanPref(prefs, "REMEMBER_LOGIN", true);
        setting = new BooleanPref(prefs, "SHOW_WELCOME_NOTICE", true);
    }
}
