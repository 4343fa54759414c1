/*
 * Spinner entry with a label and no icon. Mode 0 holds a RuleType value and any other mode a
 * String, and getValue casts to match, so a value of the wrong type throws ClassCastException.
 */
package app.urlrule;

import android.graphics.drawable.Drawable;

import app.util2.SpinnerItem;

public final class RuleTarget extends SpinnerItem {
    public int mode;
    public Object value;

    public String label;

    @Override
    public final String getLabel() {
        switch (mode) {
            case 0:
                return this.label;
            default:
                return label;
        }
    }

    @Override
    public final Drawable getIcon() {
        return null;
    }

    @Override
    public final Object getValue() {
        switch (mode){
            case 0:
                return (RuleType) value;
            default:
                return (String)value;
        }
    }

    /**
     * The no-argument and int constructors leave value and label null for the caller to fill in.
     */
    public RuleTarget() {
        mode = 1;
    }

    public RuleTarget(int unused) {
        this();
        this.mode = 1;
    }

    public RuleTarget(RuleType value, String label) {
        mode = 0;
        this.value = value;
        this.label = label;
    }
}
