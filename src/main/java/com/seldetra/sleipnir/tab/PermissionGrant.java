/*
 * Pairs a WebView PermissionRequest with the resource names it asked for, as a ToggleListener; its
 * onChanged does nothing with the toggle value.
 */
package com.seldetra.sleipnir.tab;

import android.webkit.PermissionRequest;

import app.settings.ToggleListener;

public final class PermissionGrant implements ToggleListener {
    public final PermissionRequest request;
    public final String[] resources;

    public PermissionGrant(PermissionRequest request, String[] resources) {
        this.request = request;
        this.resources = resources;
    }

    @Override
    public final void onChanged(boolean checked) {
    }
}
