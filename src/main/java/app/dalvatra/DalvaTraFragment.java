/*
 * Settings pane that shows the usual-sites grid in its editable form: it inflates the pane layout,
 * hands the grid container to the shared manager, and titles the pane with the add-site string.
 */
package app.dalvatra;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.aboutblank.LinearLayoutForAboutBlank;
import com.seldetra.sleipnir.settings.SettingsActivity;

import app.settings.AppNavigator;

public class DalvaTraFragment extends SettingsActivity.TitledPaneFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usual_sites, container, false);
        LinearLayoutForAboutBlank blank = (LinearLayoutForAboutBlank) view.findViewById(R.id.usual_sites_image);
        AppNavigator navigator = DalvaTraManager.viewFactory;
        // refreshView clears the container and rebuilds it with one extra empty row and an edit
        // handler on every item.
        DalvaTraHolder.manager.refreshView(blank);
        return view;
    }

    @Override
    public final int getTitleResId() {
        return R.string.usual_sites_add;
    }
}
