/*
 * Two static m1_2 slots: a is built once from three null arguments, and b starts null.
 */
package F1;

import app.ui.compat.m1_2;

public abstract class e_2 {
    public static m1_2 b;
    public static final m1_2 a = new m1_2(null, null, null);
}
