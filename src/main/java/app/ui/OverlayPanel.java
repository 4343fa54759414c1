/*
 * Holds at most one overlay view over the activity's content and removes it when asked.
 */
package app.ui;

import android.view.View;

import com.seldetra.sleipnir.main.MainActivity;

public final class OverlayPanel {
    public View overlayView;
    public final MainActivity activity;

    public OverlayPanel(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when no overlay is set. Otherwise it removes the view from the content view
     * and clears the field, so a second call returns false.
     */
    public final boolean hideOverlay() {
        if (overlayView == null) {
            return false;
        }
        activity.getContentView().removeView(overlayView);
        overlayView = null;
        return true;
    }
}
