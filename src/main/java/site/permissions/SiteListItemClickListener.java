/*
 * Opens the detail screen for a tapped row. It takes the origin from the adapter item at the
 * clicked position and passes it as the "origin" argument to a new SitePermissionFragment. It sets
 * the list fragment as the target, so the detail screen can reload the list after a change.
 */
package site.permissions;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.seldetra.sleipnir.settings.SettingsActivity;

public final class SiteListItemClickListener implements AdapterView.OnItemClickListener {
    public final SitePermissionListFragment fragment;

    public SiteListItemClickListener(SitePermissionListFragment sitePermissionListFragment) {
        this.fragment = sitePermissionListFragment;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        Bundle bundle = new Bundle();
        SitePermissionListFragment sitePermissionListFragment = this.fragment;
        // Position i indexes adapter.items directly, so the list must have no header rows ahead of
        // the items.
        bundle.putString("origin", ((OriginPermission) sitePermissionListFragment.adapter.items.get(i)).origin);
        Fragment sitePermissionFragment = new SitePermissionFragment();
        sitePermissionFragment.setArguments(bundle);
        // PermissionClickListener later casts this target back to SitePermissionListFragment; the
        // host activity must be a SettingsActivity.
        sitePermissionFragment.setTargetFragment(sitePermissionListFragment, 0);
        ((SettingsActivity) sitePermissionListFragment.getActivity()).replaceFragment(sitePermissionFragment);
    }
}
