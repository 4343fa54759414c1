package app.pass.sync;

import android.app.Activity;

/**
 * The account-edit screen that started an account change; AccountTask finishes it on success.
 */
public final class SyncActivityHolder {
    public final Activity activity;

    public SyncActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
