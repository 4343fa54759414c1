/*
 * Seeds preferences as if the last three runs died in the foreground and starts MainActivity. It
 * answers the first dialog, then checks the count and that a normal pause and stop clears
 * appWasForeground.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import com.seldetra.sleipnir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Crash loop: a fourth start after runs that died in the foreground offers the crash report; a stop is no crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoopTest {
    @Test
    public void crashLoopCountShowsReportAndStopClearsForegroundFlag() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppPreferences prefs = PreferenceHolder.preferences;
        // The terms value is the one accepting stores and the last version is the running one, so
        // neither the terms screen nor the post-update licence dialog comes first.
        prefs.eulaAcceptedVersion.setValue(3060180);
        prefs.lastVersionCode.setValue(AppUtils.getVersionCode());
        prefs.appWasForeground.setValue(true);
        prefs.crashCount.setValue(3);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals(a.getString(R.string.crash_report_title), StartupDialogsTest.answer());
        // The count may not be written yet when the dialog is answered, so it is polled for up to
        // 100 rounds of 20 ms.
        for (int i = 0; i < 100 && prefs.crashCount.getValue() != 4; i++) Thread.sleep(20);
        assertEquals(4, prefs.crashCount.getValue());
        c.pause().stop();
        assertFalse(prefs.appWasForeground.getValue());
    }
}
