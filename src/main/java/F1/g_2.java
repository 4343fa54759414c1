/*
 * Extends f_2 with a fixed value b of 2, which c() returns. toString() renders through j_2.a when
 * the inherited field a is null, and otherwise falls back to the superclass text.
 */
package F1;

import L1.i_2;
import L1.j_2;
import anim.AnimUtils;

public abstract class g_2 extends f_2 implements L1.e_2 {
    public final int b;

    public g_2(D1.a_2 completion) {
        super(completion);
        b = 2;
    }

    @Override
    public final int c() {
        return b;
    }

    @Override
    public final String toString() {
        String result;
        if (a == null) {
            i_2.a.getClass();

            result = j_2.a(this);
            AnimUtils.checkNotNullExpressionValue(result, "renderLambdaToString(this)");
        } else {
            result = super.toString();
        }
        return result;
    }
}
