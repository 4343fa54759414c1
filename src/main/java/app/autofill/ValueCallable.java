/*
 * Returns the store's label, which holds the form-capture script once the store's loading has run.
 */
package app.autofill;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {
    public final AutofillStore owner;

    public ValueCallable(AutofillStore owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        return owner.label;
    }
}
