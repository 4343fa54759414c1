/*
 * Seeds two location grants into a Robolectric shadow of GeolocationPermissions, then opens the
 * site settings from the main list. It checks that the list shows both origins, that viewing one
 * shows its host with the grant ticked, and that unticking removes the grant and leaves one row
 * after Back. The shadow's map is static, so the grants set before the activity starts are what
 * the screens read through getOrigins and getAllowed.
 */
package com.seldetra.sleipnir.settings;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import site.permissions.SitePermissionFragment;
import site.permissions.SitePermissionListFragment;

/** Site settings: the origins holding a location grant are listed, one is viewed and its grant revoked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SiteSettingsTest.StoredGrants.class)
public class SiteSettingsTest {
    /** The WebView keeps the grants a user retained on a page; this stands in for that store. */
    @Implements(GeolocationPermissions.class)
    public static class StoredGrants {
        /**
         * A single instance is built reflectively and returned by every getInstance call.
         */
        static final GeolocationPermissions INSTANCE = ReflectionHelpers.callConstructor(GeolocationPermissions.class);
        /**
         * A TreeMap keeps origins in string order, so the http origin comes before the https one,
         * because the colon sorts before the letter s at the fifth character.
         */
        static final Map<String, Boolean> grants = new TreeMap<>();

        @Implementation
        protected static GeolocationPermissions getInstance() { return INSTANCE; }

        @Implementation
        protected void getOrigins(ValueCallback<Set<String>> callback) { callback.onReceiveValue(new java.util.TreeSet<>(grants.keySet())); }

        @Implementation
        protected void getAllowed(String origin, ValueCallback<Boolean> callback) { callback.onReceiveValue(Boolean.TRUE.equals(grants.get(origin))); }

        @Implementation
        protected void allow(String origin) { grants.put(origin, true); }

        @Implementation
        protected void clear(String origin) { grants.remove(origin); }
    }

    @Test
    public void siteSettingsListViewAndRevoke() {
        // With the app's location permission, the grants kept by the WebView survive the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // These grants are made before the settings open, so the list reads them on its first
        // load.
        GeolocationPermissions.getInstance().allow("https://maps.example.com");
        GeolocationPermissions.getInstance().allow("http://weather.example.org");
        SettingsActivity settings = SettingsScreens.open();
        assertTrue(((PreferenceFragmentCompat) pane(settings)).findPreference("WEBSITE_SETTINGS").isEnabled());
        click(settings, "WEBSITE_SETTINGS");
        SitePermissionListFragment list = (SitePermissionListFragment) pane(settings);
        ListView rows = list.getView().findViewById(2131296839);
        // There is one row for each stored origin.
        assertEquals(2, rows.getAdapter().getCount());

        // Row 0 is the http origin, because it comes first in the sorted map.
        shadowOf(rows).performItemClick(0);
        idle();
        SitePermissionFragment site = (SitePermissionFragment) pane(settings);
        // The detail view shows the host alone, without the scheme.
        assertEquals("weather.example.org", ((TextView) site.getView().findViewById(2131296840)).getText().toString());
        CheckBox allowed = site.getView().findViewById(2131296557);
        assertTrue(allowed.isChecked());
        // Unticking clears the grant in the shadow's map at once, without a looper drain.
        allowed.performClick();
        assertFalse(StoredGrants.grants.containsKey("http://weather.example.org"));
        assertEquals(settings.getString(2131820918), ((TextView) site.getView().findViewById(2131296561)).getText().toString());

        settings.onBackPressed();
        idle();
        // After Back, the adapter of the list view read earlier holds one origin.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
