package com.seldetra.sleipnir.tab;

import android.webkit.JsPromptResult;

import app.util2.ResultCallback;

/**
 * Answers a page's JavaScript prompt() with the value passed to receive.
 */
public final class JsPromptCallback extends ResultCallback {
    public final JsPromptResult result;
    public JsPromptCallback(JsPromptResult result) {
        this.result = result;
    }
    @Override
    public final void receive(Object value) {
        // The confirmed string becomes the return value of prompt() in the page.
        result.confirm((String) value);
    }
}
