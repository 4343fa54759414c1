/*
 * Takes a started browser through pause and resume, checking the foreground flag and the current
 * tab's WebView each time. It then stores a dark-theme choice and checks that the next resume
 * applies it to AppCompatDelegate's default night mode.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import app.settings.AppPreferences;
import app.settings.DarkThemeSetting;
import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.tab.TabManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Going to the background pauses the page and clears the foreground flag; the dark-theme setting is applied on resume. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndForegroundTest {
    @Test
    public void backgroundForegroundAndDarkThemeSetting() {
        AppStart.startBrowser();
        AppPreferences prefs = PreferenceHolder.preferences;
        WebView webView = TabManager.instance.getCurrentTab().controller.holder.webView;
        assertTrue(prefs.appWasForeground.getValue());
        AppStart.controller.pause();
        // 600 ms of looper time lets delayed work from the pause run before the flag and WebView
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(prefs.appWasForeground.getValue());
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        AppStart.controller.resume();
        assertTrue(prefs.appWasForeground.getValue());
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // The setting is stored as the enum constant's name.
        prefs.darkThemeSetting.setValue(DarkThemeSetting.DISABLED.name());
        // A pause and resume cycle is enough for the setting to take effect; DISABLED must give
        // MODE_NIGHT_NO.
        AppStart.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(prefs.appWasForeground.getValue());   // the restart for the theme is no crash
    }
}
