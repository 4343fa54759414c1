/*
 * Click handler for the site permission screen: it writes the check box state to
 * GeolocationPermissions for the fragment's origin, updates the label, then reloads the list in
 * the target SitePermissionListFragment. Mode 0 serves the check box itself, which toggles on its
 * own before onClick runs; any other mode serves the surrounding row, so it flips the box by hand
 * first. Both branches then run the same steps. The fragment needs a SitePermissionListFragment as
 * its target, as SiteListItemClickListener sets up, or the cast fails.
 */
package site.permissions;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bookmark.EditLabelAdapter;

public final class PermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final SitePermissionFragment fragment;
    public final CheckBox checkBox;
    public final GeolocationPermissions permissions;
    public final TextView label;

    public PermissionClickListener(SitePermissionFragment sitePermissionFragment, CheckBox checkBox, GeolocationPermissions geolocationPermissions, TextView textView, int i) {
        this.mode = i;
        this.fragment = sitePermissionFragment;
        this.checkBox = checkBox;
        this.permissions = geolocationPermissions;
        this.label = textView;
    }

    public final void onClick(View view) {
        int i = this.mode;
        TextView textView = this.label;
        SitePermissionFragment sitePermissionFragment = this.fragment;
        GeolocationPermissions geolocationPermissions = this.permissions;
        CheckBox checkBox = this.checkBox;
        int i2 = R.string.site_permission_blocked;
        switch (i) {
            case 0:
                if (checkBox.isChecked()) {
                    geolocationPermissions.allow(sitePermissionFragment.origin);
                } else {
                    // Unchecking clears the stored decision for the origin rather than storing a
                    // denial.
                    geolocationPermissions.clear(sitePermissionFragment.origin);
                }
                if (checkBox.isChecked()) {
                    i2 = R.string.site_permission_allowed;
                }
                textView.setText(i2);
                // The reload below repeats SitePermissionListFragment.onResume: clear the items,
                // refresh the list, then query the origins asynchronously.
                EditLabelAdapter editLabelAdapter = ((SitePermissionListFragment) sitePermissionFragment.getTargetFragment()).adapter;
                editLabelAdapter.getClass();
                GeolocationPermissions geolocationPermissions2 = GeolocationPermissions.getInstance();
                if (geolocationPermissions2 != null) {
                    editLabelAdapter.items.clear();
                    editLabelAdapter.notifyDataSetChanged();
                    // The mode 1 callback receives the origin set and then asks about each origin,
                    // so rows come back later one at a time.
                    geolocationPermissions2.getOrigins(new PermissionQueryCallback(editLabelAdapter, 1, geolocationPermissions2));
                    return;
                }
                return;
            default:
                // The row has no toggle of its own, so it flips the box by hand to act like a tap
                // on it.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    geolocationPermissions.allow(sitePermissionFragment.origin);
                } else {
                    geolocationPermissions.clear(sitePermissionFragment.origin);
                }
                if (checkBox.isChecked()) {
                    i2 = R.string.site_permission_allowed;
                }
                textView.setText(i2);
                EditLabelAdapter editLabelAdapter2 = ((SitePermissionListFragment) sitePermissionFragment.getTargetFragment()).adapter;
                editLabelAdapter2.getClass();
                GeolocationPermissions geolocationPermissions3 = GeolocationPermissions.getInstance();
                if (geolocationPermissions3 != null) {
                    editLabelAdapter2.items.clear();
                    editLabelAdapter2.notifyDataSetChanged();
                    geolocationPermissions3.getOrigins(new PermissionQueryCallback(editLabelAdapter2, 1, geolocationPermissions3));
                    return;
                }
                return;
        }
    }
}
