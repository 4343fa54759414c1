/*
 * Base for int generators; DEFAULT forwards each call to the shared delegate.
 */
package util.random;

public abstract class RandomSource {

    public static final SerializableRandomSource DEFAULT = new SerializableRandomSource();

    public static final RandomSource delegate = G1.b_2.a.a();

    public abstract int nextInt();
}
