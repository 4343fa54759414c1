/*
 * Supplies the current thread's ThreadLocalRandom as this RandomBase's Random, checking it is
 * non-null first, so each thread gets its own generator.
 */
package platform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import anim.AnimUtils;

import util.random.RandomBase;

public final class ThreadLocalRandomProvider extends RandomBase {

    @Override
    public final Random createRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        AnimUtils.checkNotNullExpressionValue(current, "current()");
        return current;
    }
}
