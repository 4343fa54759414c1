/*
 * Static wrappers that pass insets to the matching WindowInsets.Builder setters and turn off force
 * dark on an ImageView; each method makes one platform call on the object passed in and keeps no
 * state.
 */
package app.compat2;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.widget.ImageView;

public abstract class InsetsBuilderHelper {

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    /**
     * With false, the system's force-dark pass does not recolor this view.
     */
    public static void disableForceDark(ImageView view) {
        view.setForceDarkAllowed(false);
    }


}
