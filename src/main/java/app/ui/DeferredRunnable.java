/*
 * The constructor always sets kind 0, so run writes value into the crashCount preference unless
 * kind is changed afterwards; any other kind does nothing.
 */
package app.ui;

import actionable.ListCopyTask;
import app.settings.PreferenceHolder;

/**
 * Deferred work: kind 0 stores value as the crash count.
 */
public final class DeferredRunnable implements Runnable {
    public final Object target;
    public int kind;
    public int value;

    public DeferredRunnable(ListCopyTask target, int value) {
        kind = 0;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                PreferenceHolder.preferences.crashCount.setValue(value);
                break;
        }
    }
}
