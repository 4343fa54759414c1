package com.seldetra.sleipnir.tab;

import android.webkit.JsPromptResult;

import g1.ResultCallback;

/**
 * Answers a page's JavaScript prompt() with the value passed to confirmPrompt.
 */
public final class JsPromptCallback extends ResultCallback<String> {
    public final JsPromptResult result;
    public JsPromptCallback(JsPromptResult result) {
        this.result = result;
    }
    @Override
    public final void confirmPrompt(String value) {
        // The confirmed string becomes the return value of prompt() in the page.
        result.confirm(value);
    }
}
