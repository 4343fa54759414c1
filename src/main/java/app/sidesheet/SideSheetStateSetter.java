/*
 * Click handler that moves a SideSheetBehavior to a fixed target state. States 1 and 2 are
 * rejected with an exception. With no sheet view the state goes straight to r. Otherwise it is
 * wrapped in a ClickHandler that either runs at once or is posted to the sheet view.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import app.actions.ViewClickHandler;
import app.events.ClickHandler;
import app.viewcompat.ViewHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class SideSheetStateSetter implements ViewClickHandler {
    public final SideSheetBehavior sheet;
    public final int targetState;

    public SideSheetStateSetter(SideSheetBehavior sideSheetBehavior, int i) {
        this.sheet = sideSheetBehavior;
        this.targetState = i;
    }

    @Override
    public final boolean onClick(View view) {
        SideSheetBehavior sideSheetBehavior = sheet;
        int state = targetState;
        // The message names whichever of the dragging or settling states was passed, since neither
        // may be set from outside.
        if (state == 1 || state == 2) {
            String quote = "STATE_";
            String message = new StringBuilder(quote).append(state == 1 ? "DRAGGING" : "SETTLING").append(" should not be set externally.").toString();
            throw new IllegalArgumentException(message);
        }
        Reference reference = sideSheetBehavior.p;
        // With no view held in p, the state goes to r directly.
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.r(state);
        } else {
            View sheetView = (View) sideSheetBehavior.p.get();
            ClickHandler clickHandler = new ClickHandler(state, 1, sideSheetBehavior);
            ViewParent parent = sheetView.getParent();
            // Post the change while a layout pass is still pending.
            if (parent == null || !parent.isLayoutRequested() || !ViewHelper.isLaidOut(sheetView)) {
                clickHandler.run();
            } else {
                sheetView.post(clickHandler);
            }
        }
        // Returns true on every path that does not throw.
        return true;
    }
}
