/*
 * Shared FixedBooleanAction constants for true and false: the plain ones carry
 * FirstStrongDetector.INSTANCE, so matchesSequence consults it first, while the _NULL ones carry
 * no detector and answer only their fixed value.
 */
package app.ui.action;

public abstract class ToggleConstants {
    public static final FixedBooleanAction FALSE;
    public static final FixedBooleanAction FALSE_NULL = new FixedBooleanAction((FirstStrongDetector) null, false);
    public static final FixedBooleanAction TRUE;
    public static final FixedBooleanAction TRUE_NULL = new FixedBooleanAction((FirstStrongDetector) null, true);

    static {
        FirstStrongDetector detector = FirstStrongDetector.INSTANCE;
        FALSE = new FixedBooleanAction(detector, false);
        TRUE = new FixedBooleanAction(detector, true);
    }
}
