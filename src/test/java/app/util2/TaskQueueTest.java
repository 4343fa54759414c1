package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.ui.compat.ActivityRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The serial queue of every store: order, inline nesting on its own thread, failing tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    private final TaskQueue queue = new TaskQueue(7);

    @Test
    public void runsTasksInTheOrderGiven() {
        final List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            final int n = i;
            queue.post(() -> seen.add(n));
        }
        List<Integer> copy = (List<Integer>) queue.submit(() -> new ArrayList<>(seen)).get();
        assertEquals(50, copy.size());
        for (int i = 0; i < 50; i++) assertEquals(i, (int) copy.get(i));
    }

    @Test
    public void submitFromItsOwnWorkerRunsInline() {
        // Callers on the worker read the result at once; queued behind the running task it would
        // not be there yet.
        Object[] inner = (Object[]) queue.submit((Callable) () -> {
            ActivityRegistry nested = queue.submit(() -> Thread.currentThread());
            return new Object[] {Thread.currentThread(), nested.done, nested.value};
        }).get();
        assertEquals(true, inner[1]);
        assertSame(inner[0], inner[2]);
    }

    @Test
    public void aFailingTaskGivesNullAndTheQueueGoesOn() {
        ActivityRegistry failed = queue.submit(() -> {
            throw new IllegalStateException("db locked");
        });
        assertNull(failed.get());
        assertEquals("next", queue.submit(() -> "next").get());
    }
}
