/*
 * Immutable size pair; the constructor takes width first, then height.
 */
package app.util2;

public final class FloatPair {
    public final float height;
    public final float width;

    public FloatPair(float f, float f2) {
        this.width = f;
        this.height = f2;
    }
}
