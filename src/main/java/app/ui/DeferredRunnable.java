package app.ui;

import actionable.ListCopyTask;
import app.settings.PreferenceHolder;

/**
 * Deferred work for one of two targets. Kind 0 stores value in the settings log. Any other kind
 * passes value to the slider target.
 */
public final class DeferredRunnable implements Runnable {
    public final Object target;
    public int kind;
    public int value;

    /**
     * Slider targets are kind 1 with value -1.
     */
    public DeferredRunnable(final com.google.android.material.slider.b_2 target) {
        this.kind = 1;
        this.target = target;
        this.value = -1;
    }

    public DeferredRunnable(com.google.android.material.slider.b_2 target, int value) {
        this(target);
        this.kind = 1;
    }

    /**
     * Only this constructor stores the given value.
     */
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
            default:
                ((com.google.android.material.slider.b_2) target).g.x(this.value, 4);
                break;
        }
    }
}
