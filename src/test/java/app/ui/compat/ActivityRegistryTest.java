/*
 * Checks the one-shot value holder ActivityRegistry three ways. A callback attached after deliver
 * still runs, one attached before runs when the value arrives, and get blocks until another thread
 * delivers. The tests share the record callback, which appends each value to received. So the
 * list's contents show both that the callback ran and how many times.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util2.ResultCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The future handed out by the task queues and the common executor. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRegistryTest {
    private final List<Object> received = new ArrayList<>();
    private final ResultCallback record = new ResultCallback() {
        @Override
        public void receive(Object obj) {
            received.add(obj);
        }
    };

    @Test
    public void callbackAddedAfterResolvingStillGetsTheValue() {
        ActivityRegistry future = new ActivityRegistry(11);
        future.deliver("icon");
        future.then(record);
        assertEquals(List.of("icon"), received);
    }

    @Test
    public void callbackAddedBeforeGetsTheValueOnceItArrives() {
        ActivityRegistry future = new ActivityRegistry(11);
        future.then(record);
        assertTrue(received.isEmpty());
        future.deliver("icon");
        assertEquals(List.of("icon"), received);
    }

    /**
     * The timeout makes the test fail instead of hanging if get never returns.
     */
    @Test(timeout = 10000)
    public void getWaitsForAValueFromAnotherThread() throws Exception {
        final ActivityRegistry future = new ActivityRegistry(11);
        Thread worker = new Thread(() -> {
            try {
                // The delay makes it likely that get is already waiting when deliver runs. An
                // interrupt is swallowed so that deliver still happens.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            future.deliver(42);
        });
        worker.start();
        assertEquals(42, future.get());
    }
}
