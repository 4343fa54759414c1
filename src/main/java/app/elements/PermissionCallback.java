/*
 * Runs the wrapped script load when a permission request reports it was granted; a denial does
 * nothing.
 */
package app.elements;

import app.settings.ToggleListener;
import loader.ScriptLoadRunnable;

public final class PermissionCallback implements ToggleListener {
    
    public final Runnable onGranted;
    
    public PermissionCallback(ScriptLoadRunnable runnable){
        onGranted=runnable;
    }
    
    @Override
    public final void onChanged(boolean granted){
        if(granted){
            onGranted.run();
        }
    }
}
