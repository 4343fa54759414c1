package com.seldetra.sleipnir.settings;

import java.io.Serializable;

import anim.AnimUtils;

public final class DelayedSettingChangeListener implements c0.i_2 {
    public DelayedSettingChangeListener() {
    }

    @Override
    public final void b(Serializable newValue) {
        // The update runs later through DeferredTabSettingRunnable with a delay of 200, not inside
        // this callback.
        AnimUtils.postDelayed(new DeferredTabSettingRunnable(newValue), 200L);
    }
}
