/*
 * Runnable that either shows or dismisses a popup tied to a DraggableListView, chosen by mode.
 */
package app.settings;

import android.widget.PopupWindow;

import com.seldetra.sleipnir.DraggableListView;

public final class PopupTask implements Runnable {
    public final int mode;
    public final DraggableListView anchorView;
    public final PopupWindow popupWindow;

    public PopupTask(DraggableListView draggableListView, PopupWindow popupWindow2, int i) {
        this.mode = i;
        this.anchorView = draggableListView;
        this.popupWindow = popupWindow2;
    }

    /**
     * Mode 0 shows the popup; any other mode dismisses it.
     */
    @Override
    public final void run() {
        int i = this.mode;
        PopupWindow popupWindow2 = this.popupWindow;
        switch (i) {
            case 0:
                DraggableListView draggableListView = this.anchorView;
                // Places the popup at x 0, vertically centred on the last touch. For example,
                // rawTouchY 400 with dragViewHeight 100 puts it at y 350.
                popupWindow2.showAtLocation(draggableListView, 0, 0, draggableListView.rawTouchY - (draggableListView.dragViewHeight / 2));
                return;
            default:
                popupWindow2.dismiss();
                return;
        }
    }
}
