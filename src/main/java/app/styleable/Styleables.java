package app.styleable;

import com.seldetra.sleipnir.R;

/**
 * Attribute id arrays read by the app's own views. The positions are the indices the views read,
 * so keep the order.
 */
public abstract class Styleables {
    // 0 = background tint colour, 1 = image tint colour
    public static final int[] FILTERED_IMAGE_VIEW = {R.attr.backgroundTint, R.attr.tint};
    // 0 = tint colour of the compound drawables
    public static final int[] FILTERED_TEXT_VIEW = {R.attr.drawableTint};
    // 0 = background drawable, 1 = text, 2 = text colour
    public static final int[] RAISED_BUTTON = {android.R.attr.background, android.R.attr.text, android.R.attr.textColor};
}
