package app.actions;

import android.view.View;

/**
 * A click on a view that reports whether it was handled (a bottom or side sheet moving to a state).
 */
public interface ViewClickHandler {
    boolean onClick(View view);
}
