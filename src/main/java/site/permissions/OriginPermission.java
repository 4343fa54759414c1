/*
 * Immutable record pairing a site origin with whether it is allowed, used as one list row.
 */
package site.permissions;

public final class OriginPermission {
    public final boolean allowed;
    public final String origin;

    public OriginPermission(String str, boolean z) {
        this.origin = str;
        this.allowed = z;
    }
}
