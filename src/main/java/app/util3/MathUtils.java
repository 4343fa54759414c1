/*
 * Decrements an int and refuses zero.
 */
package app.util3;

public abstract class MathUtils {

    /**
     * Negative inputs pass through, so -1 gives -2 and Integer.MIN_VALUE wraps to
     * Integer.MAX_VALUE.
     */
    public static int decrement(int value) {
        if (value != 0) {
            return value - 1;
        }
        // throw null raises a NullPointerException, so zero never yields -1.
        throw null;
    }
}
