/*
 * Keeps the usual-sites list in memory, padded with blank entries so the grid always ends in a
 * full empty row, and saves it as a versioned JSON object. Loading sets pageCount, which buildGrid
 * uses for the row count. buildView renders the filled rows with open and long-click handlers plus
 * an add card, while refreshView renders one extra row with edit handlers. Edits go through
 * showEditDialog or addSite, which re-pad, save and run the registered listeners. As a backup item
 * it restores by copying a stream over the storage file and reloading, and exports by copying that
 * file out.
 */
package app.dalvatra;

import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.IconQuery;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.aboutblank.LinearLayoutForAboutBlank;

import dialog.AddClickListener;
import dialog.ItemClickListener;
import dialog.SiteClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import androidx.appcompat.app.AlertDialog;

import app.aboutblank.TabletChangeListener;

import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;
import app.util2.DialogActions;

import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.settings.TextCard;

import actionable.DbFileTask;
import actionable.LongClickHandler;

import app.pass.sync.ActionRunnable;

import app.bookmark.DialogClickHandler;

import util.pair.Pair2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.backup.BackupManager;
import app.backup.BackupItem;

import anim.AnimUtils;

import app.thumbnail.ThumbnailCache;

/**
 * Holds the usual-sites list, whose entries are JSON objects with name and url. It saves the list
 * to dalvatra.json, builds the grids and acts as a backup target.
 */
public final class DalvaTraManager implements BackupItem {
    /**
     * Shared navigator used to inflate the edit dialog and the suggestion rows, and to find the
     * activity that hosts the dialog.
     */
    public static final AppNavigator viewFactory = AppNavigator.INSTANCE;
    /**
     * After loadSites or padSites it holds every filled entry, then blanks up to a whole number of
     * rows, then one more full blank row; blanks between filled entries are kept.
     */
    public JsonArray siteList;
    /**
     * Number of rows needed for the entries up to the last filled one, rounded up; the grid shows
     * this many rows, or one more in edit mode.
     */
    public int pageCount;
    public final File storageFile = new File(AppUtils.context.getFilesDir(), "dalvatra.json");
    /**
     * Run by addSite and at the start of refreshView; because this is a set, each Runnable is
     * registered once and the run order is not defined.
     */
    public final HashSet<Runnable> listeners = new HashSet<Runnable>();

    /**
     * Loading here means the list and pageCount are ready before any view is built.
     */
    public DalvaTraManager() {
        loadSites();
    }

    @Override
    public final String getFileName() {
        return "dalvatra";
    }

    @Override
    public final boolean restoreTo(File file, ContentResolver resolver, Uri uri) {
        AppNavigator navigator = BackupManager.navigator;
        boolean restored = true;
        try {
            InputStream inputStream;
            // On Android 10 and later the backup is read through the content resolver and uri,
            // otherwise from the given file; an IOException makes the result false.
            if (CommonUtils.isAndroid10OrLater()) {
                inputStream = resolver.openInputStream(uri);
            } else {
                inputStream = new FileInputStream(file);
            }
            try {
                restored = CommonUtils.writeStreamToFile(storageFile, inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            restored = false;
        }
        // Reloads even when the copy failed, so memory matches whatever is on disk. The method
        // returns false when the copy failed.
        loadSites();
        AnimUtils.post(new ActionRunnable(6, this));
        return restored;
    }

    @Override
    public final boolean verify(File file) {
        // Returns false without copying when no list has been saved yet; otherwise it returns the
        // result of copying the storage file to the backup file.
        return storageFile.exists() && CommonUtils.copyFile(storageFile, file);
    }

    public final void buildView(LinearLayoutForAboutBlank view) {
        // Mode 0 makes later rebuilds call buildView again, so the plain grid is redrawn.
        SiteRunnable action = new SiteRunnable(this, view, 0);
        for (Pair2 entry : buildGrid(view, false, action)) {
            String url = AnimUtils.getString((JsonObject) entry.first, "url", "");
            LinearLayout layout = (LinearLayout) entry.second;
            layout.setOnClickListener(new SiteClickListener(this, url, entry, action));
            // Blank slots get no long-click handler, but their click still goes to
            // SiteClickListener with an empty url.
            layout.setOnLongClickListener(url.length() == 0 ? null : new LongClickHandler(this, 3, url));
        }
        FrameLayout group = new FrameLayout(AppUtils.context);
        boolean isLargeScreen = AppUtils.isLargeScreen();
        // On large screens the add-card area is a fixed 600dp wide; otherwise the shared layout
        // params are used.
        LinearLayout.LayoutParams params = isLargeScreen ? new LinearLayout.LayoutParams(AppUtils.dpToPx(600), -2) : AnimUtils.createLayoutParams();
        view.addView(group, params);
        TextCard card = new TextCard(AppUtils.context);
        card.getTextView().setText(R.string.usual_sites_add);
        card.setOnClickListener(new AddClickListener(11, this));
        FrameLayout.LayoutParams frameParams = AnimUtils.frameLayoutParams(5);
        AnimUtils.setMargins(frameParams, 16, 12, 16, 12);
        group.addView(card, frameParams);
        // separator
        View separator = new View(AppUtils.context);
        // Picks a darker separator color when the view's configuration is in night mode.
        boolean isNight = (view.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        separator.setBackgroundColor(AppUtils.getColor(isNight ? R.color.material_grey_800 : R.color.material_grey_300));
        LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(-1, AppUtils.dpToPx(1));
        AnimUtils.setMargins(sepParams, 0, 12, 0, 0);
        view.addView(separator, sepParams);
    }

    public final void refreshView(LinearLayoutForAboutBlank view) {
        // Listeners are notified on every refresh, not only when the list changes.
        for (Runnable listener : listeners) {
            listener.run();
        }
        SiteRunnable action = new SiteRunnable(this, view, 1);
        // Passes true so the grid includes the trailing blank row, letting the user fill a new
        // slot; each item gets an edit callback bound to its view and site.
        for (final Pair2 entry : buildGrid(view, true, action)) {
            new SiteEditCallback(this, entry, action).bindView((View) entry.second, entry.first);
        }
    }

    /**
     * Lays out rows of getColumnCount items and returns every site paired with its item view, in
     * grid order. Each site is read at index row * columns + col. That index stays in range
     * because padSites fills the list to (pageCount + 1) * columns entries; the boolean only
     * decides whether that last blank row is drawn.
     */
    public final ArrayList<Pair2> buildGrid(LinearLayout view, boolean disableClick, SiteRunnable action) {
        ArrayList<Pair2> entries = new ArrayList<Pair2>(siteList.size());
        // Clearing first means a rebuild replaces all rows; the tablet listener set next gets the
        // same action, so it redraws the same kind of grid.
        view.removeAllViews();
        ((LinearLayoutForAboutBlank) view).setIsTabletChangeListener(new TabletChangeListener(this, action));
        int rowCount = pageCount + (disableClick ? 1 : 0);
        for (int row = 0; row < rowCount; row++) {
            LinearLayout rowLayout = new LinearLayout(AppUtils.context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(0, 0, 0, AppUtils.dpToPx(4));
            // Row width is the column count times the item width, plus an 8dp gap between
            // neighbours; with 3 columns that is 3 item widths plus 16dp.
            view.addView(rowLayout, AppUtils.dpToPx(8) * (getColumnCount() - 1) + getColumnCount() * AppUtils.getDimensionPixelSize(R.dimen.usual_item_width), -2);
            for (int col = 0; col < getColumnCount(); col++) {
                if (col > 0) {
                    // Adds an 8dp spacer before every column except the first, matching the gaps
                    // counted in the row width.
                    rowLayout.addView(new View(AppUtils.context), AppUtils.dpToPx(8), -1);
                }
                JsonObject site = AnimUtils.getObject(siteList, row * getColumnCount() + col);
                String title = AnimUtils.getString(site, "name", "");
                String url = AnimUtils.getString(site, "url", "");
                // item container
                LinearLayout item = new LinearLayout(AppUtils.context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setBackgroundResource(R.drawable.settings_item);
                // thumbnail
                FilteredImageView thumb = new FilteredImageView(AppUtils.context);
                int thumbHeight = AppUtils.getDimensionPixelSize(R.dimen.usual_thumb_height);
                // A blank slot draws a 1dp line, shortens the thumbnail by the same 1dp so the
                // item height is unchanged, and shows a plus icon. A filled slot loads an image in
                // the background: a favicon with callback mode 1 when the favicon preference is
                // on, otherwise a page thumbnail with mode 0.
                if (url.length() == 0) {
                    View sep = new View(AppUtils.context);
                    sep.setBackgroundResource(R.color.icon_color_enabled);
                    item.addView(sep, -1, AppUtils.dpToPx(1));
                    thumbHeight -= AppUtils.dpToPx(1);
                    thumb.setScaleType(ImageView.ScaleType.CENTER);
                    thumb.setImageResource(R.drawable.plus);
                    thumb.setDefaultColorFilter(R.color.icon_color_disabled);
                } else if (PreferenceHolder.preferences.useFavicons.getValue()) {
                    String[] columns = ElementStore.ELEMENT_COLUMNS;
                    ElementStore store = CacheHolder.instance;
                    CommonExecutorHolder.EXECUTOR.submitTask(new IconQuery(store, url, 2)).then(new ThumbnailCallback(1, thumb));
                } else {
                    AppNavigator navigator = ThumbnailCache.log;
                    ThumbnailCache cache = app.thumbnail.CacheHolder.cache;
                    cache.worker.submit(new DbFileTask(cache, 12, url)).then(new ThumbnailCallback(0, thumb));
                }
                int thumbWidth = AppUtils.getDimensionPixelSize(R.dimen.usual_item_width);
                // Inserted at index 0, so for a blank slot the thumbnail sits above the 1dp line.
                item.addView(thumb, 0, new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
                TextView textView = new TextView(AppUtils.context);
                textView.setText(title);
                textView.setTextSize(11.0f);
                textView.setTextColor(AppUtils.getColor(R.color.usual_text));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(AppUtils.dpToPx(2), 0, AppUtils.dpToPx(4), 0);
                int textWidth = AppUtils.getDimensionPixelSize(R.dimen.usual_item_width);
                // Zero height with weight 1 makes the title take the height left in the item below
                // the thumbnail.
                item.addView(textView, new LinearLayout.LayoutParams(textWidth, 0, 1.0f));
                rowLayout.addView(item, -2, AppUtils.getDimensionPixelSize(R.dimen.usual_item_height));
                entries.add(new Pair2(site, item));
            }
        }
        return entries;
    }

    public final void addSite(String name, String url) {
        // Trimming first puts the new site right after the last filled entry instead of after the
        // blank row; padSites then restores the trailing blanks. With 3 columns, [a, b, '', '',
        // '', ''] becomes [a, b, c, '', '', ''], and pageCount stays 1.
        trimEmptyTail();
        siteList.add(createSite(name, url));
        padSites();
        save();
        for (Runnable listener : listeners) {
            listener.run();
        }
        AppUtils.showToast(R.string.usual_sites_added, false);
    }

    public static int getColumnCount() {
        // padSites and buildGrid both read this, so the list length matches the grid only while it
        // returns the same value.
        return AppUtils.isLargeScreen() ? 6 : 3;
    }

    public final void loadSites() {
        JsonObject data = AnimUtils.readFile(storageFile);
        // When no elements array is obtained, the list is seeded with three default sites from
        // string resources and saved at once.
        siteList = AnimUtils.getArray(data, "elements");
        if (siteList == null) {
            siteList = new JsonArray();
            siteList.add(createSite(AppUtils.context.getString(R.string.usual_site_help_name), AppUtils.context.getString(R.string.usual_site_help_url)));
            siteList.add(createSite(AppUtils.context.getString(R.string.usual_site_start_name), AppUtils.context.getString(R.string.usual_site_start_url)));
            siteList.add(createSite(AppUtils.context.getString(R.string.usual_site_news_name), AppUtils.context.getString(R.string.usual_site_news_url)));
            save();
        }
        // Padding runs on both paths, so pageCount is always set after a load.
        padSites();
    }

    public final void save() {
        JsonObject data = new JsonObject();
        // Writes a version number alongside the elements array.
        data.addProperty("version", 1);
        data.add("elements", siteList);
        AnimUtils.writeFile(data, "dalvatra.json");
    }

    /**
     * Trims trailing blanks and sets pageCount to the filled length divided by the column count,
     * rounded up. It then appends blanks until the list holds pageCount + 1 full rows. With 3
     * columns and 4 filled entries, pageCount = (4 + 2) / 3 = 2 and 5 blanks are added to reach 9;
     * an empty list gets pageCount 0 and three blanks.
     */
    public final void padSites() {
        trimEmptyTail();
        pageCount = (siteList.size() + getColumnCount() - 1) / getColumnCount();
        int count = pageCount + 1;
        int target = getColumnCount() * count;
        while (siteList.size() < target) {
            siteList.add(createSite("", ""));
        }
    }

    /**
     * Shows a dialog prefilled with the site's name and url and a suggestion list of open tabs.
     * DialogClickHandler handles OK with the site and both fields, and onDone is passed on so the
     * caller's grid can be rebuilt.
     */
    public static void showEditDialog(DalvaTraManager manager, JsonObject site, Runnable onDone) {
        View view = viewFactory.inflateView(R.layout.usual_site_edit_dialog);
        EditText nameEdit = (EditText) view.findViewById(R.id.usual_site_edit_name);
        nameEdit.setText(AnimUtils.getString(site, "name", ""));
        EditText urlEdit = (EditText) view.findViewById(R.id.usual_site_edit_url);
        urlEdit.setText(AnimUtils.getString(site, "url", ""));
        ListView suggestList = (ListView) view.findViewById(R.id.usual_site_edit_suggest_list);
        suggestList.setAdapter(new UsualSiteAdapter());
        suggestList.setOnItemClickListener(new ItemClickListener(manager, nameEdit, urlEdit, 2));
        AlertDialog.Builder builder = new AlertDialog.Builder(viewFactory.currentActivity());
        builder.setTitle(R.string.usual_sites_title);
        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(manager, site, nameEdit, urlEdit, onDone));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(view);
        // The delete button appears only when the url field starts non-empty, so blank slots offer
        // no delete.
        if (urlEdit.length() > 0) {
            builder.setNeutralButton(R.string.bookmark_elem_delete, new DialogActions(manager, site, onDone, 4));
        }
        builder.show();
    }

    public static JsonObject createSite(String name, String url) {
        JsonObject site = new JsonObject();
        site.addProperty("name", name);
        site.addProperty("url", url);
        return site;
    }

    /**
     * Removes entries from the end while their url is empty, stopping at the first filled one;
     * blanks between filled entries stay. [a, '', b, '', ''] becomes [a, '', b], and a list of
     * only blanks becomes empty.
     */
    public final void trimEmptyTail() {
        while (siteList.size() > 0) {
            if (TextUtils.isEmpty(AnimUtils.getString(AnimUtils.getObject(siteList, siteList.size() - 1), "url", ""))) {
                siteList.remove(siteList.size() - 1);
            } else {
                return;
            }
        }
    }

    public final ArrayList<String> collectUrls() {
        // Returns the non-empty urls in list order, skipping blanks and entries with no url;
        // duplicates are kept.
        ArrayList<String> urls = new ArrayList<String>(siteList.size());
        for (JsonElement site : siteList) {
            String url = AnimUtils.getString(site.getAsJsonObject(), "url", null);
            if (url != null && url.length() > 0) {
                urls.add(url);
            }
        }
        return urls;
    }
}
