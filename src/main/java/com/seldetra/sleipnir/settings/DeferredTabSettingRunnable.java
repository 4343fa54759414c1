/*
 * Holds a captured value for later use. run() casts it to Boolean and passes it, together with the
 * accept-cookies flag read at run time, to TabManager.updateThirdPartyCookies.
 */
package com.seldetra.sleipnir.settings;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.tab.TabManager;

import java.io.Serializable;

public final class DeferredTabSettingRunnable implements Runnable {
    public final Object value;

    public DeferredTabSettingRunnable(Serializable serializable) {
        value = serializable;
    }

    @Override
    public final void run() {
        TabManager.updateThirdPartyCookies(
            PreferenceHolder.preferences.privacyAcceptCookies.getValue(), (Boolean) value);
    }
}
