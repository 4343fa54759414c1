/*
 * Checks that a BaseDialog subclass shows a progress dialog as soon as it is built, runs
 * loadInBackground on a thread other than the main looper's, then runs the returned Runnable on
 * the main thread and dismisses the dialog. Both threads are recorded in one-element arrays
 * because the anonymous class and the lambda can only write through final references.
 */
package base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.seldetra.sleipnir.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A progress task (backup, restore, image share) works off the UI thread behind a progress
 * dialog; the dialog is dismissed and the returned step runs on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTaskTest {
    @Test
    public void workRunsInBackgroundThenResultOnUiThread() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final Thread[] worker = new Thread[1];
        final Thread[] resultThread = new Thread[1];
        new BaseDialog(activity, R.string.msg_data_backup_success) {
            @Override
            public Runnable loadInBackground() {
                worker[0] = Thread.currentThread();
                return () -> resultThread[0] = Thread.currentThread();
            }
        };
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The main looper is idled over and over, for up to five seconds, because the result step
        // is posted to it from the worker and Robolectric runs it only when idled; the short sleep
        // gives the worker time between passes.
        long end = System.currentTimeMillis() + 5000;
        while (resultThread[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        assertTrue(Looper.getMainLooper().getThread() == resultThread[0]);
        assertFalse(dialog.isShowing());
    }
}
