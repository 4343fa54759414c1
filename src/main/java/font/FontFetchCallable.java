/*
 * Runs one font lookup as a Callable, so the fetch can be handed to an executor and its FontResult
 * collected later. The fields fix the cache key, context, provider request and style passed to
 * FontLoader.fetchTypeface, and type decides how a failure reaches the caller.
 */
package font;

import android.content.Context;

import java.util.concurrent.Callable;

import androidx.core.provider.FontRequest;

public final class FontFetchCallable implements Callable {
    /**
     * Selects failure handling: 0 lets any throwable from the fetch reach the caller of call, and
     * every other value turns it into a FontResult with code -3.
     */
    public final int type;
    /**
     * Key under which FontLoader caches the typeface, so lookups with equal names share one cached
     * result.
     */
    public final String name;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public FontFetchCallable(String name, Context context, FontRequest request, int style, int type) {
        this.type = type;
        this.name = name;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public final Object call() {
        String name = this.name;
        Context context = this.context;
        FontRequest request = this.request;
        int style = this.style;
        int type = this.type;
        // The inner switch tests type again, so type 0 always takes the unguarded fetch and every
        // other type the guarded one. Both arms of the outer switch therefore behave the same.
        switch (type) {
            case 0: {
                FontResult result;
                switch (type) {
                    case 0:
                        result = FontLoader.fetchTypeface(name, context, request, style);
                        break;
                    default:
                        try {
                            result = FontLoader.fetchTypeface(name, context, request, style);
                            break;
                        } catch (Throwable e) {
                            result = new FontResult(-3);
                            break;
                        }
                }
                return result;
            }
            default: {
                FontResult result;
                switch (type) {
                    case 0:
                        result = FontLoader.fetchTypeface(name, context, request, style);
                        break;
                    default:
                        try {
                            result = FontLoader.fetchTypeface(name, context, request, style);
                            break;
                        } catch (Throwable e) {
                            result = new FontResult(-3);
                            break;
                        }
                }
                return result;
            }
        }
    }
}
