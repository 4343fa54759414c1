/*
 * Loads typefaces from a downloadable-font provider and caches each one under a caller-supplied
 * name. fetchTypeface checks the cache first and then asks FontsContractCompat for the family. It
 * folds the provider status and each font's result code into one code, and only when that code is
 * 0 does it build, cache and return a typeface. The static lock and pendingCallbacks are shared
 * with FontResultCallback, which takes the lock to drain pendingCallbacks.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;

public abstract class FontLoader {
    /**
     * Holds at most 16 typefaces, and past that the least recently used name is evicted and
     * fetched again on its next request.
     */
    public static final LruCache typefaceCache = new LruCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final SimpleArrayMap pendingCallbacks;

    static {
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // With zero core threads, a maximum of one and an unbounded queue, tasks run one at a time
        // on a single worker in queue order, and that worker exits after 10 seconds idle.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        lock = new Object();
        pendingCallbacks = new SimpleArrayMap();
    }

    public static FontResult fetchTypeface(String name, Context context, FontRequest request, int style) {
        LruCache cache = FontLoader.typefaceCache;
        Typeface typeface = (Typeface) cache.get(name);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        FontsContractCompat.FontFamilyResult providerResult;
        try {
            providerResult = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            // A provider package that can't be found is returned as code -1 instead of being
            // thrown.
            return new FontResult(-1);
        }
        int statusCode = providerResult.getStatusCode();
        int code = 1;
        // Folds the provider status and the per-font result codes into one result code.
        done: {
            // Traces: status 0 with font codes 0, 0 gives 0. Codes 0, 2 stop at 2 and return it,
            // and codes 0, -1 jump to error and give -3. Status 0 with null or no fonts keeps the
            // initial 1, status 1 gives -2, and any other status falls through to -3.
            error: {
                if (statusCode == 0) {
                    FontInfo[] fonts = providerResult.getFonts();
                    if (fonts != null && fonts.length != 0) {
                        int length = fonts.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                code = 0;
                                break;
                            }
                            code = fonts[index].getResultCode();
                            if (code != 0) {
                                if (code < 0) {
                                    break error;
                                }
                                break;
                            }
                            index++;
                        }
                    }
                    break done;
                }
                if (statusCode == 1) {
                    code = -2;
                    break done;
                }
            }
            code = -3;
        }
        if (code != 0) {
            return new FontResult(code);
        }
        FontInfo[] fonts = providerResult.getFonts();
        Typeface created = TypefaceCompat.createFromFontInfo(context, null, fonts, style);
        // A null typeface is reported as -3 and nothing is cached.
        if (created != null) {
            cache.put(name, created);
            return new FontResult(created);
        }
        return new FontResult(-3);
    }
}
