/*
 * Builds the browser settings pane from prefs_browser and wires three of its preferences. On
 * KitKat or later the default-zoom list is removed; otherwise it forwards each new choice to an
 * EventHandler. The overview-load preference reports changes to a DispatchHolder, and the
 * force-zoom switch is set from the stored value.
 */
package com.seldetra.sleipnir.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import actionable.EventHandler;
import app.feed.DispatchHolder;
import app.prefs.PreferenceUtils;
import app.settings.PreferenceHolder;
import app.ui.compat.ActivityRegistry;
import app.util2.CommonUtils;
import com.seldetra.sleipnir.R;

public class BrowserSettingsFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs_browser);

        ListPreference zoomSizePreference = (ListPreference) findPreference("DEFAULT_ZOOM");
        // On KitKat or later the zoom list is taken out of the screen entirely, so no summary or
        // listener is set on it.
        if (CommonUtils.isKitKatOrLater()) {
            PreferenceUtils.removePreference(zoomSizePreference);
        }
        else {
            final EventHandler initControllerOnCreateHandler =
                    new EventHandler(
                            11,
                            this );
            // Shows the label of the currently selected entry as the summary when the pane is
            // created.
            zoomSizePreference.setSummary(zoomSizePreference.getEntry());
            zoomSizePreference.setOnPreferenceChangeListener(
                    (preference, newValue) -> { initControllerOnCreateHandler.receive(newValue);
                            return true; } );
        }

        findPreference("LOAD_WITH_OVERVIEW").setOnPreferenceChangeListener( new DispatchHolder(3, this));

        // The key keeps this spelling; if it differs from the key in prefs_browser, findPreference
        // returns null and the next line fails.
        SwitchPreferenceCompat forceEnableZoomPreference = (SwitchPreferenceCompat) findPreference( "FORFCE_ENABLE_ZOOM" );
        // The switch state is copied from PreferenceHolder's value each time the pane is created.
        forceEnableZoomPreference.setChecked(PreferenceHolder.preferences.forfceEnableZoom.getValue());
    }

    @Override
    public final int getTitleResId() {
        return R.string.browser_settings_title;
    }
}
