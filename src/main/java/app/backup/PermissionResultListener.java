/*
 * One listener type whose reaction to a permission result is chosen by kind. Kind 0 expects a
 * BackupSettingsFragment target and pops it off the back stack when permission is denied. Any
 * other kind expects a TabView target and, when granted, opens the system document picker for any
 * type under request code 524.
 */
package app.backup;

import android.content.Intent;

import app.settings.BaseActivity;
import app.settings.ToggleListener;
import app.tabui.TabView;

public final class PermissionResultListener implements ToggleListener {

    public final int kind;
    /**
     * Its runtime type must match what kind expects, or the cast in onChanged throws
     * ClassCastException.
     */
    public final Object target;

    public PermissionResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(boolean allGranted) {
        switch(kind) {
            case 0: {
                if (!allGranted) {
                    ((BackupSettingsFragment) target).getParentFragmentManager().popBackStack();
                }
                break;
            }
            default: {
                if(allGranted){
                    TabView tabView = ((TabView)target);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    BaseActivity activity = TabView.app.currentActivity();
                    PendingResultCallback listener = new PendingResultCallback(1, tabView);
                    // The callback is registered under code 524 before the picker starts, so it is
                    // already in place when the result comes back.
                    activity.pendingActivityCallbacks.put(524, listener);
                    activity.startActivityForResult(intent, 524);
                }
                break;
            }
        }
    }

}
