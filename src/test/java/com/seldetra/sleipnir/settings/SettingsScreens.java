package com.seldetra.sleipnir.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Opens the settings as a user does, from the browser's menu, and steps through its panes. */
public final class SettingsScreens {
    /** The browser's menu item "Settings". */
    public static final int MENU_SETTINGS = 2131296832;
    public static ActivityController<SettingsActivity> controller;

    public static SettingsActivity open() {
        MainActivity main = AppStart.startBrowser();
        main.onOptionsItemSelected(new RoboMenuItem(MENU_SETTINGS));
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();
        idle();
        return settings;
    }

    public static Fragment pane(SettingsActivity settings) {
        return settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }

    /** Clicks the preference with this key in the pane shown now. */
    public static void click(SettingsActivity settings, String key) {
        Preference preference = ((PreferenceFragmentCompat) pane(settings)).findPreference(key);
        preference.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
