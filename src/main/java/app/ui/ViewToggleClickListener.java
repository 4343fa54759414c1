/*
 * On click, switches three views between two display states. Mode 0 hides the first view and shows
 * the other two; any other mode does the reverse.
 */
package app.ui;

import android.view.View;

public final class ViewToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final View firstView;
    public final View secondView;
    public final View thirdView;

    public ViewToggleClickListener(View firstView, View secondView, View thirdView, int mode) {
        this.mode = mode;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public final void onClick(View view) {
        // Both branches set all three views, so a click gives the same result whatever was shown
        // before.
        switch (mode) {
            case 0:
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.VISIBLE);
                thirdView.setVisibility(View.VISIBLE);
                break;
            default:
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.GONE);
                thirdView.setVisibility(View.GONE);
        }
    }
}
