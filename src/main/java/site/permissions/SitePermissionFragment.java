/*
 * Detail screen for one origin's geolocation permission. onCreateView reads the origin from its
 * arguments and shows it. It loads the current answer into the check box asynchronously through
 * CheckBoxUpdater. It then wires two PermissionClickListener instances, mode 0 on the check box
 * and mode 1 on the surrounding text row.
 */
package site.permissions;

import com.seldetra.sleipnir.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldetra.sleipnir.settings.SettingsActivity;

public class SitePermissionFragment extends SettingsActivity.TitledPaneFragment {
    /**
     * Set from the "origin" argument; PermissionClickListener reads it when allowing or clearing.
     */
    public String origin;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.site_setting_edit_activity, viewGroup, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.origin = bundle.getString("origin");
        }
        GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
        // Without a GeolocationPermissions instance the layout is returned with no origin shown
        // and no listeners.
        if (geolocationPermissions != null) {
            TextView originView = (TextView) inflate.findViewById(R.id.site_setting_site_url);
            String origin = this.origin;
            // Show the scheme only for https origins
            originView.setText(!origin.startsWith("https://") ? origin.replaceFirst("^.*://", "") : origin);
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.geo_access_enabled_check);
            TextView textView = (TextView) inflate.findViewById(R.id.geoloaction_access_text);
            // The box keeps its layout default until getAllowed answers.
            geolocationPermissions.getAllowed(this.origin, new CheckBoxUpdater(checkBox, textView));
            checkBox.setOnClickListener(new PermissionClickListener(this, checkBox, geolocationPermissions, textView, 0));
            inflate.findViewById(R.id.text_layout).setOnClickListener(new PermissionClickListener(this, checkBox, geolocationPermissions, textView, 1));
        }
        return inflate;
    }

    @Override
    public final int getTitleResId() {
        return R.string.site_settings_title;
    }
}
