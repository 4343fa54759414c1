package app.util2;

import android.view.DragEvent;
import android.view.View;

import app.ui.action.ActionBase;

/**
 * Processes a drag event on a view.
 */
public final class DragListener implements View.OnDragListener {
  /**
   * Indicates the drag state that handles this drag event.
   */
  public final ActionBase dragState;

  /**
   * Initializes a new drag listener.
   *
   * @param state The state to handle the drag event.
   */
  public DragListener(final ActionBase state) {
    dragState = state;
  }

  /**
   * Called when a drag event is dispatched to a view.
   */
  @Override
  public final boolean onDrag(final View v, final DragEvent event) {
    // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view receiving
    // the later events of the drag.
    switch (event.getAction()) {
      case DragEvent.ACTION_DRAG_EXITED:
        dragState.setEnabled(false);
        break;
      case DragEvent.ACTION_DRAG_ENTERED:
        dragState.setEnabled(true);
        break;
      case DragEvent.ACTION_DROP:
        // A drop ends the hover, so the highlight is cleared before the value is handed over.
        dragState.setEnabled(false);
        // hand over the dragged object
        dragState.setValue(event.getLocalState());
        break;
    }
    return true;
  }
}
