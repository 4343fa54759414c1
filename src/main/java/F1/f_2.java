/*
 * Fixes the context to D1.g_2.a: d() always returns it, and the constructor throws
 * IllegalArgumentException for any non-null completion whose own d() differs.
 */
package F1;

public abstract class f_2 extends a_2 {
    public f_2(D1.a_2 completion) {
        super(completion);
        if (completion != null && completion.d() != D1.g_2.a) {
            throw new IllegalArgumentException(
                    "Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public final D1.f_2 d() {
        return D1.g_2.a;
    }
}
