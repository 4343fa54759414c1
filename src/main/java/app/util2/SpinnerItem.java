/*
 * Spinner entry providing an icon, label and value; toString returns the label, which ArrayAdapter
 * displays as the row text.
 */
package app.util2;

import android.graphics.drawable.Drawable;

public abstract class SpinnerItem {
    public abstract Drawable getIcon();

    public abstract String getLabel();

    public abstract Object getValue();

    @Override
    public final String toString() {
        return getLabel();
    }
}
