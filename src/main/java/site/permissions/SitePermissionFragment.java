package site.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldetra.sleipnir.settings.SettingsActivity;

/**
 * Shows the grant for the single origin passed in the arguments.
 */
public class SitePermissionFragment extends SettingsActivity.TitledPaneFragment {
    public String origin;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(2131493090, viewGroup, false);
        Bundle bundle = getArguments();
        // The arguments must carry "origin", because the text formatting below dereferences it.
        if (bundle != null) {
            this.origin = bundle.getString("origin");
        }
        // With no GeolocationPermissions instance, the inflated view is returned without values or
        // listeners.
        GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
        if (geolocationPermissions != null) {
            TextView originView = (TextView) inflate.findViewById(2131296840);
            String origin = this.origin;
            // Show the scheme only for https origins
            originView.setText(!origin.startsWith("https://") ? origin.replaceFirst("^.*://", "") : origin);
            CheckBox checkBox = (CheckBox) inflate.findViewById(2131296557);
            TextView textView = (TextView) inflate.findViewById(2131296561);
            // The initial checkbox state arrives asynchronously through CheckBoxUpdater.
            geolocationPermissions.getAllowed(this.origin, new CheckBoxUpdater(checkBox, textView));
            checkBox.setOnClickListener(new PermissionClickListener(this, checkBox, geolocationPermissions, textView, 0));
            // Mode 1 lets a tap on this view toggle the checkbox as well.
            inflate.findViewById(2131296921).setOnClickListener(new PermissionClickListener(this, checkBox, geolocationPermissions, textView, 1));
        }
        return inflate;
    }

    @Override
    public final int getTitleResId() {
        return 2131821435;
    }
}
