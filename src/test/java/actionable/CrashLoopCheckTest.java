package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A start after the app died in the foreground counts up; above three it reports a crash loop. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoopCheckTest {
    @Test
    public void crashCountRisesAndLoopIsReported() {
        MainActivity first = AppStart.startBrowser();
        assertFalse((Boolean) first.pendingStartupTask.get());
        // The app dies while in the foreground, a fourth time in a row.
        PreferenceHolder.preferences.appWasForeground.setValue(true);
        PreferenceHolder.preferences.crashCount.setValue(3);
        MainActivity second = AppStart.startBrowser();
        assertTrue((Boolean) second.pendingStartupTask.get());
        assertEquals(4, PreferenceHolder.preferences.crashCount.getValue());
    }
}
