package dialog;

/**
 * The drag that DraggableListView.startDrag takes (also imported as DragCallback and
 * DropHandler). kind tells DraggableListView which list is dragged: 24 toolbar buttons, 27 groups,
 * 28 folder contents, 29 feed sources; target is the touch listener that started the drag.
 */
public final class DragSession {
    public final int kind;
    public final Object target;

    public DragSession(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
