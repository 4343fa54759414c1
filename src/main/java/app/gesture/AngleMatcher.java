package app.gesture;

/**
 * One step of a gesture, matched against the angle of a movement.
 */
public abstract class AngleMatcher {

    public boolean active;
    public boolean armed;

    /**
     * Both bounds are -1 until set, outside any angle from 0 to 360.
     */
    public double rangeEnd = -1;

    public double rangeStart = -1;

    public abstract boolean isExclusive();

    /**
     * Whether a movement at {@code angle} matches this step.
     */
    public abstract boolean matches(double angle, boolean alreadyOnStepA);

    /**
     * Determines whether {@code angle} lies between {@code start} and {@code end}, both
     * inclusive. When {@code start} is greater than {@code end} the range wraps around.
     *
     * @param start the first bound
     * @param angle the angle to test
     * @param end the second bound
     * @return {@code true} if the angle is within the range
     */
    public static boolean isAngleInRange(final double start, final double angle, final double end) {
        // Example: start 315, end 45 wraps, so 350 and 0 match and 90 does not. Equal bounds match
        // only that exact angle.
        if (start <= end) {
            return start <= angle && angle <= end;
        }
        return start <= angle || angle <= end;
    }

}
