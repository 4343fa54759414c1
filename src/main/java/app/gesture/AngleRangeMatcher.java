/*
 * Wraps one start and end pair as a gesture step. The step matches an angle when isAngleInRange
 * accepts it, and only variant decides whether the step is exclusive.
 */
package app.gesture;

/**
 * Matches movements whose angle lies within a range that may wrap past 360.
 */
public final class AngleRangeMatcher extends AngleMatcher {
    public final int variant;
    public final double endAngle;
    public final double startAngle;

    public AngleRangeMatcher(double start, double end, final int variant) {
        this.variant = variant;
        startAngle = start;
        endAngle = end;
    }

    @Override
    public final boolean isExclusive() {
        switch (variant) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final boolean matches(final double angle, final boolean alreadyOnStepA) {
        // Both branches test the same range and ignore alreadyOnStepA. With start 315 and end 45
        // the range wraps, so 350 and 10 match but 180 does not.
        boolean res = false;
        switch (variant) {
            case 0:
                res = isAngleInRange(startAngle, angle, endAngle);
                break;
            default:
                res = isAngleInRange(startAngle, angle, endAngle);
                break;
        }
        return res;
    }

}
