/*
 * Holds no state and forwards every nextInt call to RandomSource.delegate.
 */
package util.random;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {
    @Override
    public final int nextInt() {
        return RandomSource.delegate.nextInt();
    }
}
