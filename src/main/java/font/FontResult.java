package font;

import android.graphics.Typeface;

/**
 * The outcome of a font fetch: a typeface, or a non-zero code when none could be made.
 */
public final class FontResult {
    public final Typeface typeface;
    public final int code;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.code = 0;
    }

    public FontResult(int code) {
        this.typeface = null;
        this.code = code;
    }
}
