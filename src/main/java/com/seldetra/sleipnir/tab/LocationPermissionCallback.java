/*
 * Receives the result of the OS location permission request and, only when it was granted, allows
 * the bar's origin in the WebView callback and retains that choice.
 */
package com.seldetra.sleipnir.tab;

import app.settings.ToggleListener;

public final class LocationPermissionCallback implements ToggleListener {

    public final GeolocationClickListener owner;

    public LocationPermissionCallback(GeolocationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(boolean on) {
        if (on) {
            GeolocationBarAnimator bar = owner.owner;
            bar.callback.invoke(bar.origin, true, true);
        }
    }
}
