package app.ui.attrs;

/**
 * Every array is in ascending order. TypedArray indices follow array position, so reordering or
 * inserting an id shifts the index of every later attribute.
 */
public abstract class StyleableAttrs {

    public static final int[] ATTRS_SET_A = new int[]{
            16843173, 16843551, 16844359, 2130968627, 2130969192
    };

    public static final int[] ATTRS_SET_B = new int[]{
            2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969098
    };

    public static final int[] ATTRS_SET_C = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969090, 2130969099,
            2130969100, 2130969101, 2130969805
    };
    public static final int[] ATTRS_SET_D = new int[]{
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] ATTRS_SET_E = new int[] {
            16843173, 16844052
    };
}
