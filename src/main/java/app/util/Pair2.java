/*
 * Pair of two values held in final fields; either value may be null. Equality and hashing use both
 * values.
 */
package app.util;

import anim.AnimUtils;

import java.io.Serializable;

public final class Pair2<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair2(A a, B b) {
        first = a;
        second = b;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2 pair2 = (Pair2) o;
        // Both values are compared with AnimUtils.areEqual, first and then second, and the first
        // mismatch returns false.
        if (!AnimUtils.areEqual(first, pair2.first)) {
            return false;
        }
        if (!AnimUtils.areEqual(second, pair2.second)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hash;
        Object obj = first;
        int secondHash = 0;
        if (obj == null) {
            hash = 0;
        } else {
            hash = obj.hashCode();
        }
        // The result is 31 times the first hash plus the second, with null counting as 0; hashes 2
        // and 5 give 67.
        int result = hash * 31;
        Object obj2 = second;
        if (obj2 != null) {
            secondHash = obj2.hashCode();
        }
        return result + secondHash;
    }

    public final String toString() {
        // Prints as (first, second); for example, 1 and "x" give (1, x).
        return "(" + this.first + ", " + this.second + ")";
    }
}
