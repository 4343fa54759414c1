package app.ui;

import app.util2.TaskQueue;

/**
 * Passes 7 to its superclass. end() releases the shared legal state after each task and begin()
 * acquires it before each task.
 */
public final class ExitTask extends TaskQueue {

    public ExitTask() {
        super(7);
    }

    @Override
    public final void end() {
        LegalStateHolder.state.release2();
    }

    @Override
    public final void begin() {
        LegalStateHolder.state.acquire();
    }
}
