/*
 * Semaphore that starts with one permit; lock() removes a permit without blocking the caller.
 */
package app.ui;

import java.util.concurrent.Semaphore;

public final class OneShotSemaphore extends Semaphore {
    public OneShotSemaphore() {
        super(1);
    }

    public void lock() {
        reducePermits(1);
    }
}
