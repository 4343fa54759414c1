/*
 * Picks the random source: ThreadLocalRandomProvider when ApiLevel.SDK_INT is null or at least 34,
 * otherwise PerThreadRandomProvider, building a new one on each call.
 */
package compat.ui;

import base.BasePlatformFactory;
import platform.ThreadLocalRandomProvider;
import util.random.PerThreadRandomProvider;
import util.random.RandomSource;

public class PlatformFactory extends BasePlatformFactory {
    @Override
    public final RandomSource create() {
        Integer num = ApiLevel.SDK_INT;
        return (num == null || num.intValue() >= 34) ? new ThreadLocalRandomProvider() : new PerThreadRandomProvider();
    }
}
