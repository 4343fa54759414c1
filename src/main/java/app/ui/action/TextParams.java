/*
 * Holds the four inputs of text measurement: paint, direction heuristic, break strategy and
 * hyphenation frequency. They are given directly or copied from platform PrecomputedText.Params.
 * equals, hashCode and toString read only the paint attributes available on the running SDK level,
 * so results differ across releases. The fields are final, but the TextPaint is held by reference,
 * so later changes to it change equality and hash.
 */
package app.ui.action;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import anim.AnimUtils;

public final class TextParams {
    public final int breakStrategy;
    public final TextDirectionHeuristic direction;
    public final int hyphenationFrequency;
    public final TextPaint paint;

    public TextParams(TextPaint paint, TextDirectionHeuristic direction, int breakStrategy, int hyphenationFrequency) {
        // On API 29+ the platform params are built once; the result is not kept.
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(paint).setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency).setTextDirection(direction).build();
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Copies the four values from the platform Params, so the result can be compared with one
     * built through the first constructor.
     */
    public TextParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TextParams)) {
            return false;
        }
        TextParams params = (TextParams) other;
        int sdk = Build.VERSION.SDK_INT;
        boolean paintEqual;
        // From SDK 23, a differing break strategy or hyphenation frequency fails at once; below 23
        // those two values are not compared.
        if (sdk >= 23 && (this.breakStrategy != params.breakStrategy
                || this.hyphenationFrequency != params.hyphenationFrequency)) {
            paintEqual = false;
        } else {
            TextPaint paint = this.paint;
            TextPaint otherPaint = params.paint;
            // Floats are compared with ==, so a NaN size never matches. Letter spacing and font
            // feature settings count only from SDK 21, and font features are compared null-aware
            // through TextUtils.equals.
            if (paint.getTextSize() == otherPaint.getTextSize()
                    && paint.getTextScaleX() == otherPaint.getTextScaleX()
                    && paint.getTextSkewX() == otherPaint.getTextSkewX()
                    && (sdk < 21 || paint.getLetterSpacing() == otherPaint.getLetterSpacing()
                            && TextUtils.equals(paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings()))
                    && paint.getFlags() == otherPaint.getFlags()) {
                // Locales: the whole list from SDK 24, the single text locale from 17 to 23, and
                // none below 17.
                if (sdk >= 24) {
                    paintEqual = otherPaint.getTextLocales().equals(paint.getTextLocales());
                } else if (sdk >= 17) {
                    paintEqual = paint.getTextLocale().equals(otherPaint.getTextLocale());
                } else {
                    paintEqual = true;
                }

                if (paintEqual) {
                    // Typefaces match when both are null or when equals says so.
                    if (paint.getTypeface() == null) {
                        paintEqual = otherPaint.getTypeface() == null;
                    } else {
                        paintEqual = paint.getTypeface().equals(otherPaint.getTypeface());
                    }
                }
            } else {
                paintEqual = false;
            }
        }

        if (!paintEqual) {
            return false;
        }
        // Direction heuristics are compared by identity, and only from SDK 18.
        return sdk < 18 || this.direction == params.direction;
    }

    @Override
    public final int hashCode() {
        TextDirectionHeuristic direction = this.direction;
        int sdk = Build.VERSION.SDK_INT;
        int hyphenationFrequency = this.hyphenationFrequency;
        int breakStrategy = this.breakStrategy;
        TextPaint paint = this.paint;
        // Each SDK band passes a different set of attributes to AnimUtils.hash; from 21 it adds
        // letter spacing and elegant text height, and from 24 the locale list replaces the single
        // locale.
        if (sdk >= 24) {
            return AnimUtils.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(),
                    paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(), paint.getTypeface(),
                    paint.isElegantTextHeight(), direction, breakStrategy, hyphenationFrequency);
        }
        if (sdk >= 21) {
            return AnimUtils.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(),
                    paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocale(), paint.getTypeface(),
                    paint.isElegantTextHeight(), direction, breakStrategy, hyphenationFrequency);
        }
        if (sdk >= 18) {
            return AnimUtils.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getFlags(),
                    paint.getTextLocale(), paint.getTypeface(), direction, breakStrategy, hyphenationFrequency);
        }
        if (sdk >= 17) {
            return AnimUtils.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getFlags(),
                    paint.getTextLocale(), paint.getTypeface(), direction, breakStrategy, hyphenationFrequency);
        }
        // Below SDK 17 no locale is included.
        return AnimUtils.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getFlags(),
                paint.getTypeface(), direction, breakStrategy, hyphenationFrequency);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("{");
        TextPaint paint = this.paint;
        builder.append("textSize=" + paint.getTextSize());
        builder.append(", textScaleX=" + paint.getTextScaleX());
        builder.append(", textSkewX=" + paint.getTextSkewX());
        int sdk = Build.VERSION.SDK_INT;
        // Letter spacing and elegant text height appear from SDK 21, the locale from 17 and font
        // variation settings from 26, so older releases print fewer entries.
        if (sdk >= 21) {
            builder.append(", letterSpacing=" + paint.getLetterSpacing());
            builder.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        }

        if (sdk >= 24) {
            builder.append(", textLocale=" + paint.getTextLocales());
        } else if (sdk >= 17) {
            builder.append(", textLocale=" + paint.getTextLocale());
        }

        builder.append(", typeface=" + paint.getTypeface());
        if (sdk >= 26) {
            builder.append(", variationSettings=" + paint.getFontVariationSettings());
        }

        builder.append(", textDir=" + this.direction);
        builder.append(", breakStrategy=" + this.breakStrategy);
        builder.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
