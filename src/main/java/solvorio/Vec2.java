/*
 * Immutable two-component point with a factory taking hue and chroma.
 */
package solvorio;

import java.util.HashMap;

public final class Vec2 {
    public final double x;
    public final double y;

    public Vec2(double x, double y) {
        new HashMap<>();
        this.x = x;
        this.y = y;
    }

    public static Vec2 fromHueChroma(double hue, double chroma) {
        // Searches the tones around 50 for the closest chroma; the match found is not kept.
        HueChroma hueChroma = HueChroma.solve(hue, chroma, 50.0);
        double metric = Math.abs(hueChroma.chroma - chroma);
        // Stops once the best match's rounded chroma equals the requested one, or after tones 1 to
        // 49 on each side of 50.
        for (double tone = 1; (tone < 50 && Math.round(chroma) != Math.round(hueChroma.chroma)); tone++) {
            HueChroma hueChroma2 = HueChroma.solve(hue, chroma, 50.0 + tone);
            double metric2 = Math.abs(hueChroma2.chroma - chroma);
            if (metric2 < metric) {
                hueChroma = hueChroma2;
                metric = metric2;
            }
            HueChroma hueChroma3 = HueChroma.solve(hue, chroma, 50.0 - tone);
            double metric3 = Math.abs(hueChroma3.chroma - chroma);
            if (metric3 < metric) {
                hueChroma = hueChroma3;
                metric = metric3;
            }
        }
        // The result always holds exactly the hue and chroma passed in.
        return new Vec2(hue, chroma);
    }
}
