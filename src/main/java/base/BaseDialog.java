package base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.ui.compat.RunnableDispatcher;
import app.util2.CommonExecutorHolder;

/**
 * One base under the names the tree imports it by. Subclasses override only what their callers
 * use: a progress task (constructor with a title, loadInBackground), a text item (getText), a panel
 * host (createContent, addContent, removeContent, hasMoved), a typeface target or a result target.
 */
public abstract class BaseDialog {
    /** The progress task's activity; null for the other kinds. */
    public final Activity activity;

    public BaseDialog() {
        this.activity = null;
    }

    /** Text items pass null; nothing is kept. */
    public BaseDialog(Object unused) {
        this.activity = null;
    }

    /**
     * Shows a non-cancelable progress dialog titled titleRes and runs loadInBackground on the
     * common pool (RunnableDispatcher 8); the dialog is dismissed and the returned Runnable, if
     * any, runs on the activity's UI thread (RunnableDispatcher 7).
     */
    public BaseDialog(Activity activity, int titleRes) {
        this.activity = activity;
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(titleRes));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Started from the main looper, so the subclass constructor has finished first.
        final Runnable work = new RunnableDispatcher(this, 8, dialog);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommonExecutorHolder.EXECUTOR.execute(work);
            }
        });
    }

    /** Background part of a progress task; the result runs on the UI thread afterwards. */
    public Runnable loadInBackground() {
        return null;
    }

    public String getText() {
        return null;
    }

    public View createContent() {
        return null;
    }

    public void addContent(View view) {
    }

    public void removeContent(View view) {
    }

    /** True while the panel host is being moved, so a tap or a long press is not taken. */
    public boolean hasMoved() {
        return false;
    }

    public void applyTypeface(Typeface typeface) {
    }

    public void applyResult(Object result) {
    }
}
