/*
 * Serializable wrapper for a thrown exception; equality, hashing and text all follow that
 * exception.
 */
package app.util;

import anim.AnimUtils;

import java.io.Serializable;

public final class FailureResult implements Serializable {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        // Rejecting null here is what lets hashCode call exception.hashCode without a check.
        AnimUtils.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    public final boolean equals(Object obj) {
        // Two results are equal when AnimUtils.areEqual holds for their exceptions.
        if ((obj instanceof FailureResult) && AnimUtils.areEqual(this.exception, ((FailureResult) obj).exception)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.exception.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Failure(");
        sb.append(this.exception);
        // The text has the form Failure(<exception's toString>).
        sb.append(')');
        return sb.toString();
    }
}
