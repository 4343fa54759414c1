/*
 * Deferred UI-thread work whose branch is fixed by the constructor used. Kind 0 navigates the
 * client's tab to a URL under a URL rule, and kind 1 handles an archive request for a
 * WebViewHolder.
 */
package com.seldetra.sleipnir.tab;

import app.settings.AppNavigator;
import app.urlrule.UrlRule;
import app.util2.CommonUtils;

public final class TabNavigationRunnable implements Runnable {

public final int kind;

public final Object owner;
public final String url;

public final Object payload;

public TabNavigationRunnable(final TabWebViewClient o_owner, final UrlRule o_payload, final String url) {
	this.kind = 0;
	this.owner = o_owner;
	this.payload = o_payload;
	this.url = url;
}

public TabNavigationRunnable(final WebViewHolder o_owner, final String url, final TabTask o_payload) {
	this.kind = 1;
	this.owner = o_owner;
	this.url = url;
	this.payload = o_payload;
}


@Override
public final void run() {
	final int kind = this.kind;
	final String url = this.url;
	final Object payload = this.payload;
	final Object owner = this.owner;

	switch (kind) {

	case 0: {
		final TabWebViewClient target = (TabWebViewClient) owner;
		final UrlRule rule = (UrlRule) payload;

		final WebViewHolder targetTab = target.tab;
		{
			final AppNavigator app = WebViewHolder.app;
			// The page is reloaded first, the rule's settings are applied before the new URL
			// loads, and the owner's state is refreshed only after the load has started.
			targetTab.reloadPage(false);
		}
		{
			targetTab.applyEntry(rule);
			targetTab.loadUrl(url, null);
			targetTab.owner.refreshState(false);
		} }break;

	default: {
		// On KitKat and later a script first checks whether the page is a lone image whose source
		// is the document URL, and the boolean goes to a kind 2 ScriptResultHandler; older
		// versions call saveArchive directly with the payload passed as a Runnable.
		if (CommonUtils.isKitKatOrLater()) {
			((WebViewHolder) owner).holder.evaluateJavascript(new ScriptResultHandler(2, this), "(function() {if (window && window.document && window.document.body) {   var child = window.document.body.firstChild;   if (child) {       var tagName = child.tagName;       if (tagName) {           if (tagName.toLowerCase() == 'img') {               if (child.src === document.URL) {                   return true;               }           }       }   }}return false;})();");
		}
		else {
			WebViewHolder.saveArchive((WebViewHolder) owner, url, (Runnable) payload);
		}
	} break;
	}
}

}
