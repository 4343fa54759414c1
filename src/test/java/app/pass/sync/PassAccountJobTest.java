/*
 * Drives the settings account screens against a StubServer started before and stopped after each
 * test, whose sync side holds one account. Static helpers open the login pane, fill and submit the
 * login form, follow started activities, and poll the main looper until a condition holds. With
 * them, the three tests log in and out, request a new password and then change mail and password,
 * and open the terms from the sync button. SyncHolder.client is static, so openAccountSettings
 * clears its credentials and each test starts logged out.
 */
package app.pass.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.SyncMode;
import app.sync.SyncHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.pass.PassEditAccountActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.util.function.BooleanSupplier;

import local.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import settings.actions.SettingsCategory;

/** Settings → account against the sync stand-in: log in and out, change the account, new password, terms. */
@RunWith(RobolectricTestRunner.class)
public class PassAccountJobTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // The tests log in as this user with this password.
        server.sync.setAccount("user@example.org", "secret");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Tries up to 1000 times, idling the main looper so posted callbacks run and sleeping 20 ms so
     * background work can progress. A final idle and assertTrue fail the test if the condition
     * never held.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    public static Activity follow(Class<? extends Activity> cls) {
        Intent intent;
        do {
            // Earlier started activities that are not cls are dropped, so the queue must hold an
            // intent for cls.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * True only when the latest dialog is showing and contains the view, which tells one dialog
     * apart from another, such as an error shown before it.
     */
    static boolean dialogWith(int viewId) {
        Dialog d = latestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null;
    }

    /** Opens settings → account (the login pane while logged out). */
    public static SettingsActivity openAccountSettings() {
        AppStart.startBrowser();
        SyncHolder.client.username = null; // the client is a static of the app
        SyncHolder.client.password = null;
        // The pane is started outside the test, so its intent is read from the application's queue
        // by follow.
        SettingsActivity.openSettingsPane(SettingsCategory.PASS_PRELOGIN, null);
        SettingsActivity s = (SettingsActivity) follow(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    public static void logIn(SettingsActivity s, String password, boolean remember, SyncMode mode) throws Exception {
        ((EditText) s.findViewById(R.id.login_user_edit)).setText("user@example.org");
        ((EditText) s.findViewById(R.id.login_password_edit)).setText(password);
        s.findViewById(R.id.sign_in_button).performClick();
        // The login options dialog is recognised by its remember checkbox.
        waitFor(() -> dialogWith(R.id.remember));
        AlertDialog login = (AlertDialog) latestDialog();
        ((CheckBox) login.findViewById(R.id.remember)).setChecked(remember);
        Spinner modes = login.findViewById(R.id.sync_mode);
        // The item is matched by identity; if none matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < modes.getCount(); i++) if (modes.getItemAtPosition(i) == mode) modes.setSelection(i);
        // Only confirms; callers poll for the account pane to know the login finished.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logInWithRememberAndSyncModeThenLogOut() throws Exception {
        SettingsActivity s = openAccountSettings();

        // a wrong password shows an error and stays logged out
        ((EditText) s.findViewById(R.id.login_user_edit)).setText("user@example.org");
        ((EditText) s.findViewById(R.id.login_password_edit)).setText("guess");
        s.findViewById(R.id.sign_in_button).performClick();
        // Any showing dialog counts here; the wrong password must produce one while the client
        // stays logged out.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertFalse(SyncHolder.client.isLoggedIn());
        latestDialog().dismiss();

        // the right password, remembered, with a sync mode: the account pane follows
        logIn(s, "secret", true, SyncMode.LOGIN_AND_APPLY_LOCAL);
        // The account pane is recognised by its account_name view appearing.
        waitFor(() -> s.findViewById(R.id.account_name) != null);
        assertTrue(SyncHolder.client.isLoggedIn());
        assertEquals("user@example.org", ((TextView) s.findViewById(R.id.account_name)).getText().toString());

        // log out: back to the login pane
        s.findViewById(R.id.sign_out_button).performClick();
        // Logging out is confirmed by the sign-in button coming back.
        waitFor(() -> s.findViewById(R.id.sign_in_button) != null);
        assertFalse(SyncHolder.client.isLoggedIn());
    }

    @Test
    public void changeMailOrPasswordAndRequestANewPassword() throws Exception {
        SettingsActivity s = openAccountSettings();

        // forgot password: a new one is issued for the typed user
        ((EditText) s.findViewById(R.id.login_user_edit)).setText("user@example.org");
        s.findViewById(R.id.forgot_password_button).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.sync.issuedPassword != null);
        assertEquals(server.sync.issuedPassword, server.sync.password);

        // log in with it (no sync), then change mail and password from the account pane
        logIn(s, server.sync.issuedPassword, false, SyncMode.LOGIN_AND_MERGE);
        waitFor(() -> s.findViewById(R.id.account_name) != null);
        s.findViewById(R.id.change_password_button).performClick();
        PassEditAccountActivity edit = (PassEditAccountActivity) follow(PassEditAccountActivity.class);
        // Form fields are found by position: child 0 the mail, child 1 the password, child 2 the
        // button that submits them.
        ViewGroup form = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("new@example.org");
        ((EditText) form.getChildAt(1)).setText("changed");
        form.getChildAt(2).performClick();
        // The edit activity finishing marks the save as done, and only then are the server's
        // values checked.
        waitFor(edit::isFinishing);
        assertEquals("new@example.org", server.sync.mail);
        assertEquals("changed", server.sync.password);
    }

    @Test
    public void showTheTerms() throws Exception {
        SettingsActivity s = openAccountSettings();
        logIn(s, "secret", false, SyncMode.LOGIN_AND_MERGE);
        waitFor(() -> s.findViewById(R.id.sync_now_button) != null);

        s.findViewById(R.id.sync_now_button).performClick();
        // Waits until the latest dialog's message matches the server's terms text exactly.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(android.R.id.message) != null
                && server.sync.terms.contentEquals(((TextView) latestDialog().findViewById(android.R.id.message)).getText()));
    }
}
