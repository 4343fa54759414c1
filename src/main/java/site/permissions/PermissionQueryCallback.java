/*
 * Two-stage callback that fills an EditLabelAdapter with OriginPermission rows. Mode 1, built with
 * the adapter and GeolocationPermissions, receives the origin set and calls getAllowed for each
 * origin with a mode 0 callback that points back at it. Mode 0, holding the origin string, wraps
 * the Boolean answer into a row and appends it through the outer callback's adapter.
 */
package site.permissions;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import java.util.Set;

import app.bookmark.EditLabelAdapter;

public final class PermissionQueryCallback implements ValueCallback {
    public final int mode;
    public final Object permissions;
    public final Object owner;

    public PermissionQueryCallback(Object obj, int i, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.permissions = obj2;
    }

    public final void onReceiveValue(Object obj) {
        int i = this.mode;
        Object obj2 = this.permissions;
        switch (i) {
            case 0:
                OriginPermission originPermission = new OriginPermission((String) obj2, ((Boolean) obj).booleanValue());
                PermissionQueryCallback permissionQueryCallback = (PermissionQueryCallback) this.owner;
                ((EditLabelAdapter) permissionQueryCallback.owner).items.add(originPermission);
                ((EditLabelAdapter) permissionQueryCallback.owner).notifyDataSetChanged();
                return;
            default:
                for (String str : (Set<String>) obj) {
                    ((GeolocationPermissions) obj2).getAllowed(str, new PermissionQueryCallback(this, 0, str));
                }
                return;
        }
    }
}
