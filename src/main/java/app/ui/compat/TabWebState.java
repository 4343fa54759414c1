package app.ui.compat;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a message alert with a title and an OK button. Run it on the UI thread.
 */
public final class TabWebState implements Runnable {
    public final Activity activity;
    public final String title;
    public final String message;

    public TabWebState(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
