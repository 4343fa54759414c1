/*
 * Selects exit from the menu, builds ExitActivity from the intent MainActivity started, and runs
 * the looper until it finishes. Afterwards the session file, the cookie and the foreground flag
 * show what exit did.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import app.settings.BaseActivity;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Exit from the menu goes through ExitActivity, which clears what the exit settings name and saves the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void exitClearsCookiesAndSavesTabs() throws Exception {
        MainActivity a = AppStart.startBrowser();
        CookieManager.getInstance().setCookie("https://example.org/", "k=v");
        // The exit setting for cookies is switched on, so the cookie set just above must be gone
        // afterwards.
        PreferenceHolder.preferences.clearCookiesCheckedOnExit.setValue(true);
        File session = new File(a.getFilesDir(), "tabmanager.json");
        // Deleting the session file first means its existence later proves it was written during
        // exit.
        session.delete();

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));
        // Selecting exit must mark the app paused and finish MainActivity before ExitActivity
        // runs.
        assertTrue(BaseActivity.app.paused);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, next).setup().get();
        // Up to 200 rounds of idle plus a 20 ms sleep, about four seconds, for the exit work to
        // reach finish().
        for (int i = 0; i < 200 && !exit.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(exit.isFinishing());
        assertTrue(session.exists());
        assertNull(CookieManager.getInstance().getCookie("https://example.org/"));
        assertFalse(PreferenceHolder.preferences.appWasForeground.getValue());
    }
}
