/*
 * Base class for queued sync jobs. Subclasses provide execute, prepare and setStatus, and enqueue
 * puts them on one static queue; a DispatchTask is started on the common executor the first time
 * that queue is created. The queue, the current task and the progress dialog are static and shared
 * by all tasks. handleResponse turns a failed response into the task's error field. showProgress
 * and showError build dialogs only when an activity is current.
 */
package app.bookmark;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;
import app.settings.AppNavigator;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.SyncUtils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class SyncTask2 {
    public static LinkedBlockingQueue queue;
    public static SyncTask2 current;
    public static ProgressDialog progressDialog;
    public int priority;
    public String error;
    public final String label;

    public abstract void execute();

    public abstract void prepare();

    public abstract void setStatus(String message);

    public SyncTask2(int resId) {
        // A resId of 0 gives a null label, and showProgress shows nothing for a null message.
        this.label = resId == 0 ? null : AppUtils.context.getString(resId);
    }

    public static void showProgress(String message) {
        if (message != null) {
            AppNavigator root3 = SyncUtils.navigator;
            if (root3.currentActivity() != null) {
                progressDialog = new ProgressDialog(root3.currentActivity());
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    public static void showError(String error) {
        AppNavigator root3 = SyncUtils.navigator;
        if (root3.currentActivity() != null) {
            try {
                // Any exception while building or showing the dialog is swallowed, so the error is
                // simply not displayed.
                AlertDialog.Builder builder = new AlertDialog.Builder(root3.currentActivity());
                builder.setTitle(R.string.error);
                builder.setMessage(error);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            } catch (Exception ignored) {
            }
        }
    }

    // Returns true and stores the error when the response failed or carries no result.
    public final boolean handleResponse(ActivityRegistry response) {
        String message = response.error;
        // Success needs both no error and a non-null value. A response with neither stores a null
        // error and still counts as a failure.
        if (message == null && response.value != null) {
            return false;
        }
        error = message;
        return true;
    }

    public final void enqueue(int priority) {
        this.priority = priority;
        if (queue == null) {
            queue = new LinkedBlockingQueue();
            CommonExecutorHolder.EXECUTOR.execute(new DispatchTask(0, this));
        }
        SyncTask2 ret = current;
        // Priority 2 opens a progress dialog if none is showing. Priority 3 does so only while
        // another task is current, and then shows that task's label. Example: with current null,
        // priority 3 opens no dialog.
        if (progressDialog == null && (this.priority == 2 || (this.priority == 3 && ret != null))) {
            showProgress(ret == null ? label : ret.label);
        }
        try {
            // current is set only when nothing is running or queued, so the first task after an
            // idle period is marked current before it is put on the queue.
            if (current == null && queue.isEmpty()) {
                current = this;
            }
            queue.put(this);
        } catch (InterruptedException ignored) {
        }
    }
}
