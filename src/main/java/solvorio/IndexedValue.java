/*
 * Pairs a double value with its int index.
 */
package solvorio;

public final class IndexedValue {
    public final double value;
    public final int index;

    public IndexedValue(double value, int index) {
        this.index = index;
        this.value = value;
    }
}
