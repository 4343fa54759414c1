/*
 * Shows the license pane: it inflates license_fragment, fills in the app's version name, and hooks
 * two click targets to SettingsClickListener with codes 0 and 1. As a TitledPaneFragment it puts
 * its own title in the activity while started and restores the previous title when stopped.
 */
package com.seldetra.sleipnir.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util2.AppUtils;
import com.seldetra.sleipnir.R;
import settings.actions.SettingsClickListener;

public class LicenseFragment extends SettingsActivity.TitledPaneFragment {

    /**
     * License text file names, kept in this order.
     */
    public static final String[] LICENSE_FILES = {
            "license-google-material-design-icons.txt",
            "license-google-gson.txt",
            "license-google-code-prettify.txt",
            "license-materialtabstrip.txt",
            "license-afollestad-material-dialogs.txt",
            "license-jquery.txt",
            "license-bootstrap.txt",
            "license-xpath-js.txt",
            "license-apache-http.txt"
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        final View view =
                inflater.inflate(R.layout.license_fragment, container, false);
        final TextView version =
                (TextView) view.findViewById( R.id.license_version_text_view);
        version.setText( AppUtils.getVersionName());

        final View appLicenseTextView =
                view.findViewById( R.id.license_app_license_text_view);
        // The app-license text and the licenses button share one listener class and are told apart
        // only by the code passed with this fragment, 0 here and 1 below.
        appLicenseTextView.setOnClickListener(
                new SettingsClickListener( this, 0 ) );

        final View licensesButton =
                view.findViewById( R.id.license_view_licenses_button);
        licensesButton.setOnClickListener(
                new SettingsClickListener( this, 1 ) );

        return view;
    }

    @Override
    public final int getTitleResId() {
        return R.string.license_title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
