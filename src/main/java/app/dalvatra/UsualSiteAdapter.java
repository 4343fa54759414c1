/*
 * Feeds the edit dialog's suggestion list with the open tabs of the current tab group, as a
 * snapshot taken when the adapter is built. Each row shows the tab's controller url as its title,
 * its getUrl value below, and a favicon loaded in the background.
 */
package app.dalvatra;

import app.bookmarks.CacheHolder;
import app.bookmarks.BookmarkUpdater;
import app.bookmarks.ElementStore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import java.util.ArrayList;
import java.util.LinkedList;

import app.ui.compat.ActivityRegistry;

public final class UsualSiteAdapter extends BaseAdapter {
    public final ArrayList<Tab> sites = new ArrayList<>();

    public UsualSiteAdapter() {
        // Only tabs that are not blank and have a non-empty controller url are offered.
        for (Tab tab : (LinkedList<Tab>) TabManager.instance.currentGroup.tabs) {
            if (!tab.isBlank() && tab.controller.url.length() > 0) {
                sites.add(tab);
            }
        }
    }

    @Override
    public final int getCount() {
        return sites.size();
    }

    @Override
    public final Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : DalvaTraManager.viewFactory.inflateViewInGroup(R.layout.usual_sites_row, parent);
        Tab tab = sites.get(position);
        FilteredImageView favicon = (FilteredImageView) row.findViewById(R.id.row_favicon);
        String url = tab.controller.url;
        TextView title = (TextView) row.findViewById(R.id.row_title);
        title.setText(url);
        String[] columns = ElementStore.ELEMENT_COLUMNS;
        ActivityRegistry faviconResult = CacheHolder.instance.loadFavicon(url);
        // The default icon is set before the lookup, so a reused row never keeps the previous
        // tab's favicon. When loadFavicon returns null the default stays; otherwise
        // BookmarkUpdater gets the title, url and icon view.
        favicon.setDefaultColorFilter(0);
        favicon.setImageResource(R.drawable.no_page_favicon);
        if (faviconResult != null) {
            faviconResult.then(new BookmarkUpdater(title, url, favicon));
        }
        ((TextView) row.findViewById(R.id.row_url)).setText(tab.getUrl());
        return row;
    }
}
