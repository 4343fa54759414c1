/*
 * Holds two HuePoint values, kept in order as first and second.
 */
package solvorio;

public final class ColorPair {
    public final HuePoint first;
    public final HuePoint second;

    public ColorPair(HuePoint hp1, HuePoint hp2) {
        this.first = hp1;
        this.second = hp2;
    }
}
