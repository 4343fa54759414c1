/*
 * Accepts the change at once by returning true. It also schedules a DeferredTabSettingRunnable
 * carrying the new value through AnimUtils.postDelayed with a delay argument of 200.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import java.io.Serializable;

import anim.AnimUtils;

public final class DelayedSettingChangeListener implements Preference.OnPreferenceChangeListener {
    public DelayedSettingChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        AnimUtils.postDelayed(new DeferredTabSettingRunnable((Serializable) newValue), 200L);
        return true;
    }
}
