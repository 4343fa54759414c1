package app.theme;

/**
 * Constant attribute id arrays; code reading them may rely on element positions, so keep the
 * order.
 */
public abstract class ThemeAttrs {
    public static final int[] FORM_ATTRS = {
            2130969191,
            2130969616
    };
    public static final int[] ITEM_ATTRS = {
            16842931,
            2130969203,
            2130969204,
            2130969205,
            2130969253,
            2130969263,
            2130969264
    };
}
