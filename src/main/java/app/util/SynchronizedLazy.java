/*
 * Holds a value that its initializer computes on the first getValue. Later calls return the stored
 * value, and double-checked locking on the object itself keeps threads consistent.
 */
package app.util;

import androidx.activity.u_2;

import anim.AnimUtils;
import app.functions.Function0;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {
    public Function0 initializer;
    /**
     * volatile, so a value written under the lock is seen by the unlocked fast path;
     * UninitializedValue.VALUE marks a value not yet computed.
     */
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(u_2 lambda) {
        this.initializer = lambda;
        this.value = UninitializedValue.VALUE;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.VALUE;
        if (obj != uninitializedValue) {
            return obj;
        }
        synchronized (this.lock) {
            obj = this.value;
            // The second check inside the lock is needed because another thread may have stored
            // the value while this one waited.
            if (obj == uninitializedValue) {
                Function0 function0 = this.initializer;
                AnimUtils.checkNotNull(function0);
                obj = function0.invoke();
                this.value = obj;
                // Setting the initializer to null after use lets what it captured be collected.
                this.initializer = null;
            }
        }
        return obj;
    }

    public final String toString() {
        // The value is shown only after it has been computed, so printing never runs the
        // initializer.
        if (this.value != UninitializedValue.VALUE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
