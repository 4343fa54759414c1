/*
 * Routes an asynchronous result to one of two targets by kind: kind 0 confirms a JavaScript prompt
 * with the received string, and any other kind delivers a single bookmark to an ActivityRegistry.
 */
package com.seldetra.sleipnir.tab;

import android.webkit.JsPromptResult;

import app.bookmark.BookmarkItem;
import app.ui.compat.ActivityRegistry;
import app.util2.ResultCallback;

import java.util.ArrayList;

public final class ResultDispatcher extends ResultCallback {
    public final int kind;
    public final Object owner; public final Object target;

    public ResultDispatcher(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void receive(Object data) {
        switch (this.kind) {
            case 0: {
                // For kind 0, the target must be a JsPromptResult and data must be a String.
                String source = (String) data;
                JsPromptResult result = (JsPromptResult) this.target;

                result.confirm(source);
                break;
            }
            default: {
                ArrayList source = (ArrayList) data;
                ActivityRegistry registry = (ActivityRegistry) this.target;
                BookmarkItem item;
                // Only the first list element is delivered; a null or empty list delivers null.
                if (source == null || source.size() == 0) item = null;
                else item = (BookmarkItem) source.get(0);

                registry.deliver(item);
                break;
            }
        }
    }
}
