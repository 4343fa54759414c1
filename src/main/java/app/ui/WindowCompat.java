/*
 * Direct setters for API 28 features: enableCutout writes mode 2 and setCutoutMode writes any
 * given mode into layoutInDisplayCutoutMode, while setAccessibilityHeading marks a view as a
 * heading.
 */
package app.ui;

import android.view.View;
import android.view.WindowManager;

public abstract class WindowCompat {

    public static void enableCutout(WindowManager.LayoutParams p) {
        p.layoutInDisplayCutoutMode = 2;
    }

    public static void setCutoutMode(final WindowManager.LayoutParams p, final int mode) {
        p.layoutInDisplayCutoutMode = mode;
    }

    public static void setAccessibilityHeading(View v) {
        v.setAccessibilityHeading(true);
    }
}
