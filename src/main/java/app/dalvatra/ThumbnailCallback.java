/*
 * Puts a loaded bitmap into a grid thumbnail view: mode 0 handles page thumbnails and any other
 * mode handles favicons. Both modes cast the result to Bitmap and fall back to a placeholder icon
 * on null.
 */
package app.dalvatra;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import app.util2.CommonUtils;
import app.util2.ThreadSafeCallback;

public final class ThumbnailCallback extends ThreadSafeCallback {
    public final int mode;
    public final FilteredImageView view;

    public ThumbnailCallback(int mode, FilteredImageView view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void handle(Object data) {
        switch (mode) {
            case 0:
                applyBitmap((Bitmap) data);
                return;
            default:
                applyBitmap((Bitmap) data);
                return;
        }
    }

    public final void applyBitmap(Bitmap data) {
        FilteredImageView view = this.view;
        switch (mode) {
            // Page thumbnail: a missing image shows a centered placeholder with a tint, while a
            // loaded one is cropped to fill the view and the tint is removed.
            case 0: {
                if (data == null) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setImageResource(R.drawable.no_image);
                    view.setDefaultColorFilter(R.color.icon_color_enabled);
                } else {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.clearColorFilter();
                    view.setImageBitmap(data);
                }
                return;
            }
            // Favicon: kept centered and passed through scaleBitmapToDimension with 16 rather than
            // stretched. The background is set from lightenDominantColor in both branches, so that
            // call also receives null when no icon was found.
            default: {
                view.setScaleType(ImageView.ScaleType.CENTER);
                if (data == null) {
                    view.setImageResource(R.drawable.no_page_favicon);
                    view.setDefaultColorFilter(R.color.icon_color_enabled);
                } else {
                    view.setImageBitmap(CommonUtils.scaleBitmapToDimension(data, 16));
                    view.clearColorFilter();
                }
                view.setBackgroundColor(CommonUtils.lightenDominantColor(data));
                return;
            }
        }
    }
}
