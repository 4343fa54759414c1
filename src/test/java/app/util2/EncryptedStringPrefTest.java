/*
 * Writes a password through the shared StringPref, then reads the "account" preferences file
 * directly. It checks that the stored string differs from the plain text and that decryptAes
 * recovers it. It also checks that a new mode-0 StringPref over the same key reads it back.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mode-0 StringPref stores the value AES-encrypted under the per-install key and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStringPrefTest {
    @Test
    public void encryptedPasswordRoundTripsAndIsNotStoredPlain() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.init(context);
        StringPref password = MediaTypeHolder.SHARED_INSTANCE.password;
        // A fresh Robolectric sandbox has nothing stored yet, so the getter returns null.
        assertNull(password.getValue());
        password.setValue("s3cret pass");

        SharedPreferences account = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        String stored = account.getString("PASSWORD", null);
        assertNotNull(stored);
        assertNotEquals("s3cret pass", stored);
        assertEquals("s3cret pass", AppUtils.decryptAes(stored, null));
        // A second StringPref on the same SharedPreferences and key, built with mode 0, decrypts
        // on read just as the shared instance does.
        assertEquals("s3cret pass", new StringPref(account, "PASSWORD", null, 0).getValue());
        // the per-install key itself is kept plain in the account prefs
        assertEquals(263, account.getString("AES_KEY", "").length());
    }
}
