package com.seldetra.sleipnir;

import android.webkit.GeolocationPermissions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's WebView provider answers GeolocationPermissions on a device; Robolectric has none, so the
 * platform's base class (whose methods do nothing and report no origins) stands in for it.
 */
@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {
    private static final GeolocationPermissions INSTANCE = ReflectionHelpers.callConstructor(GeolocationPermissions.class);

    @Implementation
    protected static GeolocationPermissions getInstance() {
        return INSTANCE;
    }
}
