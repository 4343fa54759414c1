/*
 * Keeps a context object b given at construction and a transient field c. d() returns b after a
 * null check. h() always resets c to b_2.a, but first, when c is set to anything other than this,
 * it looks up the element keyed by D1.b_2.a in b.
 */
package F1;

import anim.AnimUtils;

public abstract class c_2 extends a_2 {
    public transient D1.a_2 c;
    public final D1.f_2 b;

    public c_2(D1.a_2 completion, D1.f_2 context) {
        super(completion);
        b = context;
    }

    @Override
    public final D1.f_2 d() {
        D1.f_2 context = b;
        AnimUtils.checkNotNull(context);
        return context;
    }

    @Override
    public final void h() {
        D1.a_2 intercepted = c;
        if (intercepted != null && intercepted != this) {
            D1.f_2 context = b;
            AnimUtils.checkNotNull(context);
            D1.d_2 element = context.a(D1.b_2.a);
            AnimUtils.checkNotNull(element);
            D1.c_2 interceptor = (D1.c_2) element;
            T1.a_2 continuation = (T1.a_2) intercepted;
        }
        c = b_2.a;
    }
}
