package tasks;

/**
 * A step that the back key undoes first; MainActivity.setBackHandler registers it and back
 * calls cancel() instead of its other actions.
 */
public interface BackHandler {
    void cancel();
}
