/*
 * Pairs a kind code with a target object as an activity result callback, such as the one
 * FolderPickerListener registers for the folder picker.
 */
package app.backup;

import app.settings.ActivityCallback;

public final class PendingResultCallback implements ActivityCallback {

    public PendingResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;
    public final Object target;
}
