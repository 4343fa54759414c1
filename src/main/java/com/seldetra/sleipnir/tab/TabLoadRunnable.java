/*
 * Deferred tab switch that TabWebViewClient posts instead of navigating in place. Kind 0 looks up
 * the tab for the URL and then reports a switch to the client's own tab; any other kind activates
 * the tab that findTab returns.
 */
package com.seldetra.sleipnir.tab;

public final class TabLoadRunnable implements Runnable {

    public final int kind;
    public final TabWebViewClient tab;
    public final String url;

    public TabLoadRunnable(final TabWebViewClient tab, final String url, final int kind) {
        this.kind = kind;
        this.tab = tab;
        this.url = url;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
		final String url = this.url;
		final TabWebViewClient tab = this.tab;

        switch (kind) {
        case 0:
            tab.tab.owner.findTab(url);
            WebViewHolder.onTabSwitched(tab.tab);
            return;
        default:
            tab.tab.owner.findTab(url).activate();
            return;
        }
    }
}
