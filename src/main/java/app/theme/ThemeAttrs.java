/*
 * Aliases two CoordinatorLayout styleable attribute arrays as app-level constants.
 */
package app.theme;

public abstract class ThemeAttrs {
    public static final int[] FORM_ATTRS = androidx.coordinatorlayout.R.styleable.CoordinatorLayout;
    public static final int[] ITEM_ATTRS = androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout;
}
