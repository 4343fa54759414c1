/*
 * A screen for one site's geolocation permission. It reads the origin from the launching intent,
 * shows it, and mirrors the WebView geolocation store in a checkbox and a status text. The stored
 * value is fetched asynchronously and fills both views when it arrives. Tapping the checkbox or
 * its text row writes the new state back by allowing or clearing the origin, then refreshes the
 * status text.
 */
package com.seldetra.sleipnir.sitesettings;

import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import app.settings.BaseActivity;

public class SiteSettingsEditActivity extends BaseActivity {

    /**
     * The origin whose permission is shown and edited. It is set only from the "origin" extra and
     * is the key for every permission call.
     */
    public String siteUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main screen has to be launched first, this activity closes at once and sets up
        // nothing.
        if (app.launchMainIfNeeded()) {
            finish();
        } else {
            setContentView(R.layout.site_setting_edit_activity);
            if (getIntent().hasExtra("origin")) {
                siteUrl = getIntent().getExtras().getString("origin");
            }
            final GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
            // Origins that do not start with https lose everything up to their scheme separator.
            // For example, an http origin is shown from its host onward, while https origins keep
            // the full prefix.
            if (geolocationPermissions != null) {
                ((TextView) findViewById(R.id.site_setting_site_url)).setText(!siteUrl.startsWith("https://") ? siteUrl.replaceFirst("^.*://", "") : siteUrl);
                final CheckBox allowCheckBox = (CheckBox) findViewById(R.id.geo_access_enabled_check);
                final TextView locationText = (TextView) findViewById(R.id.geoloaction_access_text);
                // setChecked fires no click listener, so this callback only updates the views and
                // never writes back to the store.
                geolocationPermissions.getAllowed(siteUrl, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                        allowCheckBox.setChecked(aBoolean);
                        locationText.setText(aBoolean ? R.string.geolocation_access_enabled : R.string.geolocation_access_disabled);
                    }
                });
                // By the time a click arrives, the checkbox has already toggled, so its new state
                // decides between allowing the origin and clearing its stored permission.
                allowCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (allowCheckBox.isChecked()) {
                            geolocationPermissions.allow(siteUrl);
                        } else {
                            geolocationPermissions.clear(siteUrl);
                        }
                        locationText.setText(allowCheckBox.isChecked() ? R.string.geolocation_access_enabled : R.string.geolocation_access_disabled);
                    }
                });
                // Tapping the text row toggles the checkbox by hand, because the row is not the
                // checkbox. It then applies the same allow-or-clear step.
                findViewById(R.id.text_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        allowCheckBox.setChecked(!allowCheckBox.isChecked());
                        if (allowCheckBox.isChecked()) {
                            geolocationPermissions.allow(siteUrl);
                        } else {
                            geolocationPermissions.clear(siteUrl);
                        }
                        locationText.setText(allowCheckBox.isChecked() ? R.string.geolocation_access_enabled : R.string.geolocation_access_disabled);
                    }
                });
            }
        }
    }
}
