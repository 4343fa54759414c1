/*
 * Sets four display preferences, resumes the browser so they take effect, and checks the
 * keep-screen-on flag, the requested orientation and the window brightness. It then runs the
 * night-mode action and checks that the window brightness is released.
 */
package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import app.settings.AppPreferences;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Brightness, keep screen on and orientation are applied when the browser resumes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {
    @Test
    public void screenSettingsAppliedOnResume() {
        MainActivity a = AppStart.startBrowser();
        AppPreferences prefs = PreferenceHolder.preferences;
        prefs.alwaysBacklightOn.setValue(true);
        prefs.screenOrientation.setValue(6);
        prefs.nightModeEnabled.setValue(true);
        // The stored value is a percentage, so 30 should become a window brightness of 0.3.
        prefs.nightModeBrightness.setValue(30);
        // Setting the values alone changes nothing on screen; the pause and resume cycle is what
        // applies them.
        AppStart.controller.pause().resume();
        WindowManager.LayoutParams attrs = a.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(6, a.getRequestedOrientation());
        assertEquals(0.3f, attrs.screenBrightness, 0.001f);
        // The night-mode action turns it off again and hands brightness back to the system.
        MainActivity2.NIGHT_MODE.execute();
        // A brightness of -1 is the platform's "no override" value, which leaves the screen at the
        // system brightness.
        assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
