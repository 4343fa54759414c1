/*
 * Applies a favicon, and a title when non-empty, to the Bookmark delivered as a task result,
 * making a new Bookmark when none is delivered.
 */
package app.bookmarks;

import android.graphics.Bitmap;

import app.util2.ResultCallback;

public final class FaviconCallback extends ResultCallback {

	/**
	 * ElementStore.saveFavicon uses kind 0 for the url and kind 1 for a differing request url; a
	 * new bookmark gets TRUE for kind 0 and FALSE otherwise.
	 */
	public final int kind;
	public final String title;
	public final String url;
	public final Bitmap icon;

	public FaviconCallback(String title, String url, Bitmap icon, int type) {
		this.kind = type;
		this.title = title;
		this.url = url;
		this.icon = icon;
	}

	@Override
	public final void receive(Object object) {
		switch (this.kind) {
		case 0:
			apply((Bookmark) object);
			break;
		default:
			apply((Bookmark) object);
			break;
		}
	}

	public final void apply(Bookmark bookmark) {
		String title = this.title;
		String url = this.url;
		Bitmap icon = this.icon;
		switch (this.kind) {
		case 0:
			Boolean isStarred;
			if (bookmark == null) {
				isStarred = Boolean.TRUE;
				bookmark = new Bookmark(null, title, url, icon, isStarred, null,
						null, null);
			} else {
				// An empty title leaves the existing title in place.
				if (title.length() > 0) {
					bookmark.title = title;
				}
			}
			bookmark.setIcon(icon);
			break;
		default:
			if (bookmark == null) {
				isStarred = Boolean.FALSE;
				bookmark = new Bookmark(null, title, url, icon, isStarred, null,
						null, null);
			} else if (title.length() > 0) {
				bookmark.title = title;
			}
			// For kinds other than 0, a starred bookmark keeps its current icon.
			if (!bookmark.starred) {
				bookmark.setIcon(icon);
			}

			break;
		}
	}
}
