/*
 * Lazily loads one bundled script asset, chosen by the source's type, and keeps it behind a soft
 * reference, so the garbage collector may drop it under memory pressure and getScript then reloads
 * it on the next call.
 */
package app.settings;

import caching.CacheSource;
import app.util2.AppUtils;
import java.lang.ref.SoftReference;

public final class ScriptCache {

  public static final AppNavigator navigator = AppNavigator.INSTANCE;
  public SoftReference cachedScript = null;
  public final CacheSource source;

  public ScriptCache(CacheSource source) {
    this.source = source;
  }

  public final Object getScript() {
    SoftReference ref = this.cachedScript;
    Object val = (ref == null) ? null : ref.get();
    if (val == null) {
      try {
        // Type 0 selects the jQuery asset; any other value selects xpath.js.
        switch (this.source.type) {
          case 0:
            val = AppUtils.readAsset("jquery-1.7.1.min.js");
            break;
          default:
            val = AppUtils.readAsset("xpath.js");
            break;
        }
      } catch (Exception e) {
        val = null;
      }
      if (val == null) {
        AppNavigator.throwIfDebug("SoftCacheString: Null cannot be cached.");
      }
      // A failed read is wrapped as null too, so the next call tries again, but in debug builds
      // throwIfDebug throws before this line is reached.
      this.cachedScript = new SoftReference(val);
    }
    return val;
  }
}
