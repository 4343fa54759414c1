/*
 * Describes one feed source by its id, title, drawables and accent colour, a per-source enabled
 * preference and the shared icon cache. It also offers a static helper that downloads a bitmap
 * over HTTP.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;


import app.util2.AppUtils;
import app.util2.BooleanPref;

import app.settings.AppNavigator;
import app.settings.PreferenceHolder;

public final class NewsSource {
	public NewsSource(String sourceId, String title, int iconResId, int iconFocusedResId, int iconSelectedResId, int accentColor, boolean enabledByDefault, IconCache executor) {
		this.sourceId = sourceId;
		this.title = title;
		this.iconResId = iconResId;
		this.iconFocusedResId = iconFocusedResId;
		this.iconSelectedResId = iconSelectedResId;
		this.accentColor = accentColor;
		// The key is TOPICS_ENABLED_ plus the id, e.g. TOPICS_ENABLED_EXTENSION_NEW, so changing
		// an id loses the stored setting for that source.
		topicsEnabledPref = new BooleanPref(PreferenceHolder.preferences.prefs, "TOPICS_ENABLED_".concat(sourceId), enabledByDefault);
		this.executor = executor;
	}

	/**
	 * Returns null on any failure, whether a malformed URL, a connection or read error, an
	 * undecodable body or any other exception.
	 */
	public static Bitmap downloadBitmap(String urlStr) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) url.openConnection();
				// Sends the app's user agent with the request.
				conn.setRequestProperty("User-Agent", AppUtils.getUserAgent());
			} catch (IOException e) {
				e.printStackTrace();
				return bitmap;
			}
			try {
				InputStream input = conn.getInputStream();
				if (input != null)
					input = new BufferedInputStream(input);
				if (input != null) {
					bitmap = BitmapFactory.decodeStream(input);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after success or an IOException, so the connection is released either way.
				conn.disconnect();
			}
		} catch (MalformedURLException e3) {
			e3.printStackTrace();
		} catch (Exception e4) {
		}
		return bitmap;
	}

	public final String sourceId;
	public final String title;
	public final int iconResId;
	public final int iconFocusedResId;
	public final int iconSelectedResId;
	public final int accentColor;
	public final BooleanPref topicsEnabledPref;
	public final IconCache executor;

	public static final AppNavigator logTag = AppNavigator.INSTANCE;
}
