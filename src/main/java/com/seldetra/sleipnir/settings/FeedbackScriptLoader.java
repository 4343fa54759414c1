/*
 * Callable that returns the feedback_fill.js asset's contents, as read by AppUtils.readAsset.
 */
package com.seldetra.sleipnir.settings;

import java.util.concurrent.Callable;

import app.util2.AppUtils;

public final class FeedbackScriptLoader implements Callable {

    @Override
    public final Object call() {
        return AppUtils.readAsset("feedback_fill.js");
    }
}
