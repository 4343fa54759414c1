/*
 * Takes a script template as its result, fills its format placeholders with device and app
 * details, and runs the filled script in a tab page.
 */
package com.seldetra.sleipnir.settings;

import android.os.Build;
import android.text.TextUtils;

import com.seldetra.sleipnir.tab.TabPage;

import app.util2.AppUtils;
import app.util2.ThreadSafeCallback;

public final class FeedbackInfoCallback extends ThreadSafeCallback {

    public final TabPage callback;

    public FeedbackInfoCallback(TabPage callback) {
        this.callback = callback;
    }

    @Override
    public final void handle(Object result) {
        final String script = (String) result;
        // TextUtils.isEmpty covers both null and a zero-length result, so nothing runs on the page
        // then.
        if (TextUtils.isEmpty(script)) {
            return;
        }

        String version = Build.VERSION.RELEASE; // Android version
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        String appVersion = AppUtils.getVersionName();

        // Arguments fill the template's placeholders in this order; extra arguments are ignored,
        // but a template with more placeholders throws.
        String script2 = String.format(script, version, device, appVersion,
                AppUtils.isSpecialBuild() ? "true" : "false");

        this.callback.evaluateJavascript(null, script2);
    }
}
