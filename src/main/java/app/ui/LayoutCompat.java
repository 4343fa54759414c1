/*
 * Static one-call wrappers that pass their arguments unchanged to StaticLayout.Builder,
 * MediaDescription.Builder and LayerDrawable setters. These platform methods exist only from API
 * 23, so callers must check the API level before calling them.
 */
package app.ui;

import android.graphics.drawable.LayerDrawable;
import android.media.MediaDescription;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public abstract class LayoutCompat {

    /**
     * The text always starts at index 0, so end is both the exclusive end and the character count;
     * for example, end 5 lays out the first five characters.
     */
    public static StaticLayout.Builder createBuilder(CharSequence charSequence, int end, TextPaint textPaint, int availableWidth) {
        return StaticLayout.Builder.obtain(charSequence, 0, end, textPaint, availableWidth);
    }

    /**
     * Arguments keep the add-then-multiply order. For example, 4f and 1.2f give the normal line
     * height times 1.2 plus 4 pixels.
     */
    public static void setLineSpacing(StaticLayout.Builder builder, float spacingAdd, float spacingMult) {
        builder.setLineSpacing(spacingAdd, spacingMult);
    }

    public static void setMaxLines(StaticLayout.Builder builder, int i) {
        builder.setMaxLines(i);
    }

    public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }

    public static void setEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt truncateAt) {
        builder.setEllipsize(truncateAt);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    /**
     * Layer index 1 is the second layer, so the drawable needs at least two layers. Width and
     * height are in pixels.
     */
    public static void sizeLayer(LayerDrawable layerDrawable, int width, int height) {
        layerDrawable.setLayerSize(1, width, height);
    }

    /**
     * Sets gravity 17 on the same second layer that sizeLayer resizes.
     */
    public static void centerLayer(LayerDrawable layerDrawable) {
        layerDrawable.setLayerGravity(1, 17);
    }

    public static void setIncludePad(StaticLayout.Builder builder, boolean includePad) {
        builder.setIncludePad(includePad);
    }

    public static void setHyphenationFrequency(StaticLayout.Builder builder, int i) {
        builder.setHyphenationFrequency(i);
    }

    /**
     * Makes the same call as setTextDirection.
     */
    public static void setTextDirectionLegacy(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }
}
