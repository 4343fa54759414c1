/*
 * Opens a Twitter tweet composer in a new, activated tab, with the text URL-encoded as UTF-8; any
 * failure is silently dropped.
 */
package com.seldetra.sleipnir.tab;

import java.net.URLEncoder;

public final class TweetShareTask implements Runnable {
    public final String text;
    public TweetShareTask(String text) {
        this.text = text;
    }
    @Override
    public final void run() {
        try {
            String url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8");
            TabManager.instance.openUrlInNewTab(url).activate();
        } catch (Exception ignored) {}
    }
}
