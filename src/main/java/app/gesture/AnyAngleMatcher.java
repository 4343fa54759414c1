package app.gesture;

/**
 * Step that ignores the angle and returns the flag given by the caller.
 */
public final class AnyAngleMatcher extends AngleMatcher {

    @Override
    public final boolean isExclusive() {
        return true;
    }

    /**
     * Ignores the angle; the result is always the flag the caller passes.
     */
    @Override
    public final boolean matches(final double angle, final boolean alreadyOnStepA) {
        return alreadyOnStepA;
    }

}
