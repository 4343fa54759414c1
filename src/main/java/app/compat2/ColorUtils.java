/*
 * Color math on packed ARGB ints: blending, alpha replacement, alpha-over compositing, luminance,
 * contrast, and HSL and XYZ conversion. calculateContrast first composites a translucent
 * foreground onto the opaque background and then compares luminances. minAlphaForContrast calls
 * calculateContrast repeatedly to binary-search an alpha. calculateLuminance works in a per-thread
 * scratch array, so concurrent calls on different threads do not share it.
 */
package app.compat2;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public abstract class ColorUtils {

    /**
     * Per-thread array of three doubles. calculateLuminance creates it on first use and overwrites
     * it on every call, and only slot 1 (Y) reaches the caller.
     */
    public static final ThreadLocal<double[]> sTempDouble3Array = new ThreadLocal<>();


    @ColorInt
    public static int blendColors(@FloatRange(from = 0.0, to = 1.0)
                           final float ratio,
                           @ColorInt int color1, @ColorInt int color2) {

        // Each channel is interpolated with weight 1 - ratio on color1 and ratio on color2, so 0
        // gives color1 and 1 gives color2. The casts truncate: red 0 and 255 at ratio 0.5 give
        // 127.5, then 127.
        float alpha = 1 - ratio;

        int a = (int) (Color.alpha(color1) * alpha + Color.alpha(color2) * ratio);

        float r = Color.red(color1) * alpha + Color.red(color2) * ratio;
        float g = Color.green(color1) * alpha + Color.green(color2) * ratio;
        float b = Color.blue(color1) * alpha + Color.blue(color2) * ratio;

        return Color.argb(a, (int) r, (int) g, (int) b);
    }

    @ColorInt
    public static int setAlphaComponent(@ColorInt int color, @IntRange(from = 0x0, to = 0xFF) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Clears the top byte and puts alpha there; e.g. 0xFF112233 with alpha 0x80 gives
        // 0x80112233.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    @ColorInt
    public static int compositeColors(@ColorInt int fg, @ColorInt int bg) {
        final int alpha0 = Color.alpha(bg);
        final int alpha1 = Color.alpha(fg);


        // Combined alpha of fg over bg in integer math; e.g. fg alpha 128 over an opaque bg gives
        // 255 - 127*0/255 = 255, and two zero alphas give 0.
        int a = 255 - (255 - alpha1) * (255 - alpha0) / 255;
        return Color.argb(a,
                compositeComponent(Color.red(fg), alpha1,
                        Color.red(bg), alpha0, a),
                compositeComponent(Color.green(fg), alpha1,
                        Color.green(bg), alpha0, a),
                compositeComponent(Color.blue(fg), alpha1,
                        Color.blue(bg), alpha0, a));
    }

    public static double calculateContrast(@ColorInt int foreground, @ColorInt int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #" +
                    Integer.toHexString(background));
        }
        if (Color.alpha(foreground) < 255) {

            foreground = compositeColors(foreground, background);
        }

        // The lighter luminance plus 0.05 is divided by the darker plus 0.05, so the result is at
        // least 1; white on black gives 1.05 / 0.05 = 21.
        return (Math.max(calculateLuminance(foreground),
                    calculateLuminance(background)) + 0.05) / (
                Math.min(calculateLuminance(foreground),
                        calculateLuminance(background)) + 0.05);
    }

    @FloatRange(from = 0.0, to = 1.0)
    public static double calculateLuminance(@ColorInt int color) {
        ThreadLocal<double[]> result = sTempDouble3Array;
        double[] outXyz = result.get();
        if (outXyz == null) {
            outXyz = new double[3];
            result.set(outXyz);
        }

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // convert RGB to CIE XYZ
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double sr = r / 255.0;
        // Each 0-255 channel is scaled to 0-1 and linearized, small values by a straight divide
        // and the rest by the power curve; e.g. 255 gives (1 + 0.055) / 1.055 = 1, and 1 to the
        // power 2.4 is 1.
        sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = g / 255.0;
        sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = b / 255.0;
        sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
        outXyz[0] = 100 * (sr * 0.4124 + sg * 0.3576 + sb * 0.1805);
        outXyz[1] = 100 * (sr * 0.2126 + sg * 0.7152 + sb * 0.0722);
        outXyz[2] = 100 * (sr * 0.0193 + sg * 0.1192 + sb * 0.9505);

        // Only Y is returned, scaled from 0-100 back to 0-1; white gives 100 * (0.2126 + 0.7152 +
        // 0.0722) / 100 = 1, and black gives 0.
        return outXyz[1] / 100;
    }

    public static int minAlphaForContrast(@FloatRange(from = 1.0, to = 21.0) float minContrast,
                           @ColorInt int foreground, @ColorInt int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be" +
                    " translucent: #" + Integer.toHexString(background));
        }

        // If we can't satisfy the contrast with the maximum alpha, we can't resolve it
        if (calculateContrast(setAlphaComponent(foreground, 0xFF), background) < minContrast) {
            return -1;
        }
        // At most eleven passes (i from 0 to 10) are allowed. Halving 0-255 reaches a gap of 1 in
        // eight, so the precision test normally ends the loop first.
        int minAlphaSearchMaxIterations = 10;
        int minAlphaSearchPrecision = 1;
        // Ascending alpha search bounds
        int lower = 0, upper = 0xFF;

        // Binary search for the lowest alpha which still provides the desired contrast
        for (int i = 0;
             // Make sure we don't search forever
             i <= minAlphaSearchMaxIterations
                     && (upper - lower) > minAlphaSearchPrecision;
             i++) {
            // upper always holds an alpha that meets minContrast (255 is checked above), while
            // lower holds one that fails or the untested 0; the first probe is 127.
            final int alpha = (lower + upper) / 2;
            if (calculateContrast(setAlphaComponent(foreground, alpha), background) < minContrast) {
                // Insufficient contrast, raise the lower bound
                lower = alpha;
            } else {
                // The criteria are met, try to find a lower value
                upper = alpha;
            }
        }
        // The passing bound is the smallest alpha found that still meets minContrast.
        return upper;
    }

    public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
        // A fully transparent result gives 0 and avoids a division by zero. Otherwise each color
        // is weighted by its alpha over the result alpha; e.g. an opaque fg gives (255*fgC*255 +
        // bg term * 0) / (255*255) = fgC.
        if (a == 0) return 0;
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }

    public static void rgbToHsl(@IntRange(from = 0x0, to = 0xFF)
                         final int r,
                         @IntRange(from = 0x0, to = 0xFF)
                         final int g,
                         @IntRange(from = 0x0, to = 0xFF) final
                         int b,
                         @NonNull
                         float[] outHsl) {
        float rf = r / 255f;
        float gf = g / 255f;
        float bf = b / 255f;

        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float deltaMaxMin = max - min;

        float h, s;
        float l = (max + min) / 2f;

        if (max == min) {
            // Monochromatic
            h = s = 0f;
        }
        else {
            // The hue sector depends on which channel is largest, in 60-degree units, and a
            // negative red-branch value is shifted by 360 below. For (255, 0, 0): h = 0, l = 0.5,
            // s = 1 / (1 - |1 - 1|) = 1.
            if (max == rf) {
                h = ((gf - bf) / deltaMaxMin) % 6f;
            }
            else if (max == gf) {
                h = ((bf - rf) / deltaMaxMin) + 2f;
            }
            else {
                h = ((rf - gf) / deltaMaxMin) + 4f;
            }

            s = deltaMaxMin / (1f - Math.abs(2f * l - 1f));
        }

        h = (h * 60f) % 360f;
        if (h < 0) {
            h += 360f;
        }

        // outHsl needs at least three slots; the values are clamped to 0-360, 0-1 and 0-1.
        outHsl[0] = h < 0f ? 0f : Math.min(h, 360f);
        outHsl[1] = s < 0f ? 0f : Math.min(s, 1f);
        outHsl[2] = l < 0f ? 0f : Math.min(l, 1f);
    }

    @ColorInt
    public static int xyzToRgb(final double x, final double y, final double z) {
        // Takes X, Y, Z on the 0-100 scale that calculateLuminance uses and maps them back to
        // linear RGB in 0-1.
        double r = (3.2406 * x + -1.5372 * y + -0.4986 * z) / 100;
        double g = (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100;
        double b = (0.0557 * x + -0.2040 * y + 1.0570 * z) / 100;

        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;
        int iR = (int) Math.round(r * 255);
        // Out-of-gamut input can give channels below 0 or above 255, so each channel is clamped.
        iR = iR < 0 ? 0 : ((iR > 255) ? 255 : iR);
        int iG = (int) Math.round(g * 255);
        iG = iG < 0 ? 0 : ((iG > 255) ? 255 : iG);
        int iB = (int) Math.round(b * 255);
        iB = iB < 0 ? 0 : ((iB > 255) ? 255 : iB);
        return Color.rgb(iR, iG, iB);
    }
}
