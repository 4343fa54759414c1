/*
 * Handles clicks on the license settings screen. Kind 0 opens LicenseDialog with the app license
 * title. Any other kind shows an AlertDialog listing an app entry string followed by nine license
 * texts read from assets.
 */
package settings.actions;

import com.seldetra.sleipnir.R;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.ui.LicenseDialog;
import app.util2.AppUtils;
import com.seldetra.sleipnir.settings.LicenseFragment;


public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final LicenseFragment settings;

    public SettingsClickListener(LicenseFragment f, int kind) {
        this.kind = kind;
        this.settings = f;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                LicenseDialog.show(R.string.app_license_title);
                return;
            default:
                // Slot 0 holds a string resource and slots 1 to 9 hold the nine assets, so
                // LICENSE_FILES needs at least nine entries.
                CharSequence[] licenses = new CharSequence[10];
                LicenseFragment f = this.settings;
                licenses[0] = f.requireContext().getString(R.string.license_entry_app);
                int i = 0;
                while (true) {
                    String[] assetNames = LicenseFragment.LICENSE_FILES;
                    // The loop leaves only through this branch, after all nine assets are read;
                    // the list has no item click listener, and its OK button does nothing beyond
                    // closing.
                    if (i >= 9) {
                        AlertDialog.Builder b = new AlertDialog.Builder(f.getActivity());
                        b.setTitle(R.string.licenses_title);
                        b.setPositiveButton(android.R.string.ok, null);
                        b.setItems(licenses, null);
                        b.show();
                        return;
                    }
                    // Entries shift by one: i 0 fills licenses[1] from LICENSE_FILES[0], and i 8
                    // fills licenses[9].
                    licenses[i + 1] = AppUtils.readAsset(assetNames[i]);
                    i++;
                }
        }
    }
}
