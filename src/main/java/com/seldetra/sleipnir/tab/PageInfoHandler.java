/*
 * Turns a message's Bundle into a PageInfo by reading the "title" and "url" keys and trimming a
 * non-empty title, then hands it to the ActivityRegistry callback.
 */
package com.seldetra.sleipnir.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.ui.compat.ActivityRegistry;

public final class PageInfoHandler extends Handler {
    public final ActivityRegistry callback;

    public PageInfoHandler(ActivityRegistry callback) {
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message message) {
        Bundle bundle = message.getData();
        PageInfo info = new PageInfo();
        String src = (String) bundle.get("src");
        // Trimming is skipped for a null or empty title, so a missing title does not cause a null
        // dereference.
        info.title = (String) bundle.get("title"); if (!TextUtils.isEmpty(info.title)) info.title = info.title.trim();
        info.url = (String) bundle.get("url");
        this.callback.deliver(info);
    }
}
