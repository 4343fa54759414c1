package caching;

/**
 * Names the asset script a ScriptCache loads: type 0 is jQuery, any other type is xpath.js.
 */
public final class CacheSource {
    public final int type;

    public CacheSource(int type) {
        this.type = type;
    }
}
