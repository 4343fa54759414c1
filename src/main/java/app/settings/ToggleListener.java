package app.settings;

/**
 * Receives a changed boolean value.
 */
public interface ToggleListener {
    /**
     * Called when the toggled value changes.
     */
    void onChanged(boolean enabled);
}
