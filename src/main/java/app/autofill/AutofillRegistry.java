/*
 * Holds the single shared AutofillStore, created when this class initializes.
 */
package app.autofill;

public abstract class AutofillRegistry {
    public static final AutofillStore autofill = new AutofillStore();
}
