/*
 * An action whose isEnabled answer is fixed at construction, so matchesSequence falls back to that
 * constant; the three setters are no-ops, so nothing can change it.
 */
package app.ui.action;

public final class FixedBooleanAction extends ActionBase {
    public final boolean enabled;

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    public FixedBooleanAction(FirstStrongDetector detector, boolean z) {
        super(detector);
        this.enabled = z;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setValue(Object value) {
    }
}
