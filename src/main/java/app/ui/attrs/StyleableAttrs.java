/*
 * Exposes five int arrays of attribute ids: three are androidx.core styleable arrays, two are
 * literal lists.
 */
package app.ui.attrs;

public abstract class StyleableAttrs {

    public static final int[] ATTRS_SET_A = androidx.core.R.styleable.ColorStateListItem;

    public static final int[] ATTRS_SET_B = androidx.core.R.styleable.FontFamily;

    public static final int[] ATTRS_SET_C = androidx.core.R.styleable.FontFamilyFont;
    /**
     * Literal ids listed in ascending order.
     */
    public static final int[] ATTRS_SET_D = new int[]{
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] ATTRS_SET_E = new int[] {
            16843173, 16844052
    };
}
