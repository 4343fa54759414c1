package app.gesture;

import static app.settings.PreferenceHolder.preferences;

/**
 * Runs after a preference restore. Kind 0 (the only one) lets every gesture re-read whether it is
 * enabled.
 */
public final class BackupListener implements Runnable {
    public final GestureManager manager;
    public final int kind;

    public BackupListener(GestureManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        for (Object o : manager.gestures) {
            GestureHandler g = (GestureHandler) o;
            g.enabled = g.isEnabled(preferences.allGesturesEnable.getValue());
        }
    }
}
