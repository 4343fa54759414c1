/*
 * Puts a loaded drawable into the image view; for a null result it chains a TaskResultHandler with
 * code 8 onto the same task handle instead.
 */
package app.feed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.aboutblank.TaskResultHandler;

import app.ui.compat.ActivityRegistry;

import app.util2.ThreadSafeCallback;

public final class ImageLoadCallback extends ThreadSafeCallback {
	public ImageLoadCallback(ActivityRegistry executor, ImageView imageView) {
		super();
		this.executor = executor;
		this.imageView = imageView;
	}

	@Override
	public final void handle(Object obj) {
		Drawable drawable = (Drawable) obj;
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			TaskResultHandler fetchDefaultImage = new TaskResultHandler(8, this);
			executor.then(fetchDefaultImage);
		}
	}

	public final ActivityRegistry executor;
	public final ImageView imageView;
}
