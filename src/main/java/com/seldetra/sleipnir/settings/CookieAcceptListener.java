package com.seldetra.sleipnir.settings;

import android.webkit.CookieManager;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.tab.TabManager;

import java.io.Serializable;

/**
 * Applies the accept-cookies value to CookieManager immediately. It then recomputes third-party
 * cookie handling with the stored block setting.
 */
public final class CookieAcceptListener implements c0.i_2 {
    public CookieAcceptListener() {
    }

    @Override
    public final void b(Serializable newValue) {
        final Boolean enable = (Boolean) newValue;
        CookieManager.getInstance().setAcceptCookie(enable);
        TabManager.updateThirdPartyCookies(enable,
            PreferenceHolder.preferences.privacyBlockThirdPartyCookies.getBoolean());
    }
}
