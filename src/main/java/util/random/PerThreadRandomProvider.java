/*
 * Returns the Random held in its RandomStorage, checked by AnimUtils.checkNotNullExpressionValue
 * and then cast.
 */
package util.random;

import java.util.Random;
import anim.AnimUtils;

public final class PerThreadRandomProvider extends RandomBase {

    public final RandomStorage storage = new RandomStorage();

    @Override
    public final Random getRandom() {
        Object obj = storage.get();
        AnimUtils.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
