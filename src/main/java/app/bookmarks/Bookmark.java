package app.bookmarks;

import com.seldetra.sleipnir.R;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldetra.sleipnir.FilteredImageView;

import actionable.EventHandler;
import app.cache.BitmapSource;
import app.ui.compat.ActivityRegistry;

/**
 * A tracked URL with a cached title and favicon, mirrored to the
 * {@code elements} SQLite table.
 */
public final class Bookmark {

    /** Row id in the {@code elements} table; {@code null} if not persisted. */
    public Long rowId;

    public String title;
    public final String url;

    /** Cached icon. */
    public Bitmap icon;

    public final Boolean starred;

    public Long createdAt;

    /** Epoch-millis when the icon was last set. */
    public Long updatedAt;

    /** Incremented each time the icon is set. */
    public Integer visitCount;

    public Bookmark(Long _id, String title, String url, Bitmap icon,
                    Boolean starred, Long createdAt, Long updatedAt, Integer visitCount) {
        this.rowId = _id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.starred = starred;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.visitCount = visitCount;
    }

    /**
     * Set {@link #icon}, refresh {@link #updatedAt}, increment {@link #visitCount},
     * default {@link #createdAt} if absent, then hand the icon to an {@link EventHandler}.
     */
    public final void setIcon(Bitmap icon) {
        this.icon = icon;
        this.updatedAt = System.currentTimeMillis();

        // A null count counts as 0, so the first call sets visitCount to 1.
        Integer current = this.visitCount;
        if (current == null) current = 0;
        this.visitCount = current + 1;

        // createdAt is filled only when absent, and then takes the timestamp just written to
        // updatedAt.
        if (this.createdAt == null) {
            this.createdAt = this.updatedAt != null ? this.updatedAt : System.currentTimeMillis();
        }

        // EventHandler receives the icon only after every field above has been updated.
        new EventHandler(10, this).receive(this.icon);
    }

    /**
     * If {@link #icon} is missing and the bookmark is stored, loads the icon on the
     * store's executor; otherwise returns an {@link ActivityRegistry} holding the
     * current icon.
     */
    public final ActivityRegistry iconRequest() {
        Bitmap cur = this.icon;
        // A stored bookmark with no icon loads it by rowId, and IconLoader kind 0 writes the
        // result back to icon. Without a rowId nothing is loaded, and the registry may hold null.
        if (cur == null && this.rowId != null) {
            ElementStore iconDb = CacheHolder.instance;
            long longValue = this.rowId;
            return iconDb.tasks.submit(new IconLoader(iconDb, longValue, this, 0));
        }
        return new ActivityRegistry(cur);
    }

    /**
     * Show the icon cached under {@code url} in {@code bmp}; otherwise show the
     * placeholder and, if {@code bookmark} is given, load the icon through it.
     */
    public static void showIcon(FilteredImageView view, ActivityRegistry bookmark,
                                String url, BitmapSource bmp) {
        // This resets the filter first because the same view may already show another row's icon.
        // Both outcomes below set alpha themselves.
        view.setDefaultColorFilterFromAttr(0);
        // A lookup needs both a non-empty url and a source. A null result falls through to the
        // placeholder.
        if (!TextUtils.isEmpty(url) && bmp != null) {
            Bitmap resolved = bmp.get(url);
            if (resolved != null) {
                view.setImageBitmap(resolved);
                view.clearColorFilter();
                view.setAlpha(1.0F);
                return;
            }
        }
        view.setImageResource(R.drawable.default_favicon);
        // The placeholder is dimmed to 0.54 alpha. The success path restores 1.0 and clears the
        // color filter.
        view.setAlpha(0.54F);
        if (bookmark == null) return;
        // The kind-0 updater carries the same view, url and source so the load can fill this view
        // later.
        bookmark.then(new BookmarkUpdater(view, url, bmp));
    }
}
