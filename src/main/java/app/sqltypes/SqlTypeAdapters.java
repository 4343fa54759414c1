/*
 * Shared DATE, TIME and TIMESTAMP constants, each an l1.e_2 built from its own number.
 */
package app.sqltypes;

import base.BaseDialog;

public abstract class SqlTypeAdapters extends BaseDialog {
    public static final l1.e_2 DATE = new l1.e_2(13);
    public static final l1.e_2 TIME = new l1.e_2(14);
    public static final l1.e_2 TIMESTAMP = new l1.e_2(15);
}
