/*
 * Keeps one lazily created AppSingleton, which owns the TaskRunner it builds on construction.
 */
package app.core;

import app.base.BaseComponent;

public final class AppSingleton extends BaseComponent {
    public static volatile AppSingleton instance;
    public final TaskRunner taskRunner = new TaskRunner();

    public static AppSingleton getInstance() {
        // Double-checked locking: the volatile read lets later calls skip the lock, and the second
        // null check inside the lock stops two threads from each creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (AppSingleton.class) {
            if (instance == null) {
                instance = new AppSingleton();
            }
        }
        return instance;
    }
}
