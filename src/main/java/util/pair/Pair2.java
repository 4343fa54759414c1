/*
 * Immutable two-value pair with value equality, a hash built from both parts and a readable text
 * form.
 */
package util.pair;

import anim.AnimUtils;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Two pairs are equal when both components match through AnimUtils.areEqual, in the same order.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        if (!AnimUtils.areEqual(other.first, this.first) || !AnimUtils.areEqual(other.second, this.second)) {
            return false;
        }
        return true;
    }

    /**
     * XOR of the two hashes, with null counting as 0. Pair2(a, b) and Pair2(b, a) hash alike, and
     * two equal parts cancel to 0.
     */
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return hashCode ^ i;
    }

    public final String toString() {
        // Example: Pair2("a", 1) prints as Pair{a 1}.
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
