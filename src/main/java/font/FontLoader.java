package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import holders.PackageInfoHolder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import caches.ThreadSafeMap;
import caches.TypefaceCache;
import common.FontQuery;
import typefaces.FontBuilder;

public abstract class FontLoader {
    /**
     * Typefaces are cached by name, and only successfully built typefaces go in.
     */
    public static final TypefaceCache typefaceCache = new TypefaceCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final ThreadSafeMap pendingCallbacks;

    static {
        ThreadFactoryImpl threadFactory = new ThreadFactoryImpl();
        // At most one worker thread runs. The unbounded deque queues extra tasks instead of
        // rejecting them, and the idle thread exits after 10 seconds.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        lock = new Object();
        pendingCallbacks = new ThreadSafeMap();
    }

    public static FontResult fetchTypeface(String name, Context context, FontQuery request, int style) {
        TypefaceCache cache = FontLoader.typefaceCache;
        Typeface typeface = (Typeface) cache.get(name);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        PackageInfoHolder providerResult;
        try {
            providerResult = FontProviderHelper.fetch(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package gives code -1.
            return new FontResult(-1);
        }
        int statusCode = providerResult.statusCode;
        // Starts at 1, which is the code returned when status 0 comes with no fonts.
        int code = 1;
        // Folds the provider status and the per-font result codes into one result code.
        done: {
            error: {
                // Status 0 checks each font in order and stops at the first non-zero code: a
                // positive code is returned as is, and a negative one becomes -3. Example: codes
                // 0, 2, -1 give 2. Status 1 gives -2, and any other status gives -3.
                if (statusCode == 0) {
                    FontInfo[] fonts = (FontInfo[]) providerResult.fonts;
                    if (fonts != null && fonts.length != 0) {
                        int length = fonts.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                code = 0;
                                break;
                            }
                            code = fonts[index].resultCode;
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
        FontInfo[] fonts = (FontInfo[]) providerResult.fonts;
        Typeface created = FontBuilder.instance.create(context, fonts, style);
        // A null build result gives -3 and is not cached.
        if (created != null) {
            cache.put(name, created);
            return new FontResult(created);
        }
        return new FontResult(-3);
    }
}
