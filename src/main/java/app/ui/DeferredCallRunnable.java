/*
 * Runs an action chosen by mode when it is executed, so that a caller can queue a preference write
 * instead of doing it at once.
 */
package app.ui;

import app.util2.BooleanPref;

/**
 * Mode 0 writes flag into the BooleanPref held in target, where behavior is unused.
 */
public final class DeferredCallRunnable implements Runnable {
    public final int mode;
    public final Object behavior;
    public final Object target;
    public final boolean flag;

    public DeferredCallRunnable(Object behavior, Object target, boolean flag, int mode) {
        this.mode = mode;
        this.behavior = behavior;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Only mode 0 does anything; with any other mode, run does nothing.
        switch (mode) {
            // In this mode, target must be a BooleanPref, or the cast throws ClassCastException.
            case 0:
                ((BooleanPref) target).setValue(flag);
                break;
        }
    }
}
