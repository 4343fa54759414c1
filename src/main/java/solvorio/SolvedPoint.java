/*
 * Pairs a HueChroma colour with a separate chroma value.
 */
package solvorio;

public final class SolvedPoint {
    public final double chroma;
    public final HueChroma color;

    public SolvedPoint(HueChroma color, double chroma) {
        this.color = color;
        this.chroma = chroma;
    }
}
