/*
 * Shows a toast for a string resource, flagged as an error or not; ScriptLoadTask kind 0 returns
 * one to report the backup outcome.
 */
package app.backup;

import app.util2.AppUtils;

public final class ResultRunnable implements Runnable {
    public final int resultCode;
    public final boolean isError;

    public ResultRunnable(int resultCode, boolean isError) {
        this.resultCode = resultCode;
        this.isError = isError;
    }

    @Override
    public final void run() {
        AppUtils.showToast(resultCode, isError);
    }
}
