/*
 * List of origins with stored geolocation decisions. onCreateView builds the adapter and the row
 * click handler. onResume empties the adapter and requests the origins, so the list is rebuilt
 * each time the screen returns, including on the way back from the detail screen.
 */
package site.permissions;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.ListView;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.bookmark.EditLabelAdapter;

public class SitePermissionListFragment extends SettingsActivity.TitledPaneFragment {
    public static final int ADAPTER_MODE = 0;
    /**
     * Set in onCreateView, which the fragment lifecycle runs before onResume. The click listeners
     * read it as well.
     */
    public EditLabelAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.site_permission_list, viewGroup, false);
        ListView listView = (ListView) inflate.findViewById(R.id.site_list);
        EditLabelAdapter editLabelAdapter = new EditLabelAdapter(this, 0);
        this.adapter = editLabelAdapter;
        listView.setAdapter(editLabelAdapter);
        // Rows get no focusable children, so the whole row takes the item click.
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new SiteListItemClickListener(this));
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        EditLabelAdapter editLabelAdapter = this.adapter;
        editLabelAdapter.getClass();
        GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
        if (geolocationPermissions != null) {
            // Clearing first prevents duplicates, since each asynchronous answer appends a row.
            editLabelAdapter.items.clear();
            editLabelAdapter.notifyDataSetChanged();
            geolocationPermissions.getOrigins(new PermissionQueryCallback(editLabelAdapter, 1, geolocationPermissions));
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.site_settings_title;
    }
}
