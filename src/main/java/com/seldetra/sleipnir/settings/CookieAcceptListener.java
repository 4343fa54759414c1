/*
 * On a change, the new Boolean sets CookieManager's global cookie acceptance. It is then passed,
 * with the current block-third-party flag, to TabManager.updateThirdPartyCookies; returning true
 * lets the preference keep the value.
 */
package com.seldetra.sleipnir.settings;

import androidx.preference.Preference;

import android.webkit.CookieManager;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.tab.TabManager;


public final class CookieAcceptListener implements Preference.OnPreferenceChangeListener {
    public CookieAcceptListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        final Boolean enable = (Boolean) newValue;
        CookieManager.getInstance().setAcceptCookie(enable);
        TabManager.updateThirdPartyCookies(enable,
            PreferenceHolder.preferences.privacyBlockThirdPartyCookies.getValue());
        return true;
    }
}
