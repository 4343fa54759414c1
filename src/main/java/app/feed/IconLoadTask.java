/*
 * Loads a news source's icon as a Callable. An http URL is looked up in the shared icon cache; on
 * a miss it is downloaded, then stored both in memory and as a PNG on disk. Any other non-null
 * value is loaded through the script cache and decoded. A null URL or any IOException falls back
 * to the default favicon, or null when that is not wanted.
 */
package app.feed;

import com.seldetra.sleipnir.R;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.cache.BitmapSource;


import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ScriptCache;

public final class IconLoadTask implements Callable {
	public IconLoadTask(NewsSource topic, String iconUrl, boolean useDefaultIcon) {
		this.topic = topic;
		this.iconUrl = iconUrl;
		this.useDefaultIcon = useDefaultIcon;
	}

	@Override
	public final Object call() {
		Drawable drawable;
		if (iconUrl != null) {
			try {
				Bitmap bitmap;
				if (iconUrl.startsWith("http")) {
					bitmap = topic.executor.getCachedBitmap(iconUrl);
					if (bitmap == null) {
						bitmap = NewsSource.downloadBitmap(iconUrl);
						if (bitmap != null) {
							// region Store downloaded icon in memory and on disk
							IconCache executor = topic.executor;
							// Locking the cache keeps one task's map put and file write from
							// interleaving with another task's.
							synchronized (executor) {
								if (!TextUtils.isEmpty(iconUrl)) {
									executor.cache.put(iconUrl, bitmap);
									// The name is the URL's hash in hex padded with spaces to
									// eight characters: hash 255 gives six spaces then ff, and a
									// negative hash prints eight digits, so -1 gives ffffffff.
									String fileName = String.format("%8x", Integer.valueOf(iconUrl.hashCode()));
									AppUtils.writeFile(new File(executor.cacheReadDir, fileName), CommonUtils.toPngBytes(bitmap));
								}
							}
							// endregion
						}
					}
				} else {
					bitmap = CommonUtils.decodeBitmap(ScriptCache.load(iconUrl));
				}
				if (bitmap == null) {
					// Routes a failed download or decode to the same fallback as an I/O error.
					throw new IOException("Icon could not be loaded");
				}
				drawable = new BitmapDrawable(AppUtils.context.getResources(), bitmap);
				// region Resize drawable to 16dp x 16dp
				((BitmapDrawable) drawable).setGravity(Gravity.FILL);
				// FILL gravity stretches the bitmap to these 16dp bounds whatever its own size.
				drawable.setBounds(0, 0, AppUtils.dpToPx(16), AppUtils.dpToPx(16));
				// endregion
				return drawable;
			} catch (IOException e) {
			}
		}
		// Reached for a null URL or after any IOException.
		drawable = useDefaultIcon ? AppUtils.getDrawable(R.drawable.default_favicon) : null;
		return drawable;
	}

	public final NewsSource topic;
	public final String iconUrl;
	public final boolean useDefaultIcon;
}
