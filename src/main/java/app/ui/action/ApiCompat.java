/*
 * Static one-line wrappers over platform calls: clip a rectangle out of a canvas, request a pinned
 * shortcut with no result callback, and set a configuration's color mode.
 */
package app.ui.action;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class ApiCompat {
    public static void clipOutRect(Canvas canvas, RectF r) {
        canvas.clipOutRect(r);
    }

    public static void requestPinShortcut(ShortcutManager manager, ShortcutInfo shortcut) {
        manager.requestPinShortcut(shortcut, null);
    }

    public static void setColorMode(Configuration conf, int mode) {
        conf.colorMode = mode;
    }
}
