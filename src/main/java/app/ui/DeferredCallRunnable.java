package app.ui;

import L.a0_2;

import T.e_2;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.util2.BooleanPref;

/**
 * Mode 0 writes flag into the BooleanPref held in target, where behavior is unused. Other modes
 * need behavior to be a SwipeDismissBehavior and target a View.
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
        switch (mode) {
            case 0:
                ((BooleanPref) target).setValue(flag);
                break;
            default:
                // Keeps re-posting itself while the behavior's helper is still settling.
                e_2 helper = ((SwipeDismissBehavior) behavior).a;
                // A null helper ends the cycle, so nothing is posted again.
                if (helper != null && helper.f()) {
                    a0_2.B((View) target, this);
                }
        }
    }
}
