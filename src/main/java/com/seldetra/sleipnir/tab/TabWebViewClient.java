/*
 * Web client for one WebViewHolder that filters requests, decides how each navigation is handled
 * and answers the WebView's prompts. Resource requests go through getCachedResponse, which returns
 * an empty HTML response for refused file URLs and ad-blocked hosts, and null to let the WebView
 * load normally. Navigations go through handleUrlLoading, which records the main-frame URL in
 * pendingTitle for onReceivedSslError, and then loads the URL, refuses it or posts a runnable to
 * the UI thread. Form resubmission, HTTP authentication, client certificates and SSL errors are
 * answered with dialogs or stored data.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.security.KeyChain;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import app.bookmark.DialogOkListener;
import cache.CacheEntryStore;
import cache.CacheHolder;
import cache.CacheManager;
import com.seldetra.sleipnir.main.MainActivity;
import androidx.appcompat.app.AlertDialog;
import app.elements.DatabaseHolder;
import app.elements.ScriptDatabase;
import app.elements.ScriptLoadTask;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import anim.AnimUtils;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import app.util2.AppUtils;
import app.util2.CommonUtils;

public final class TabWebViewClient extends WebViewClient {

	public final WebViewHolder tab;

	/**
	 * Set at the first form resubmission prompt; while it is set, further resubmissions are
	 * declined without a dialog.
	 */
	public boolean resubmitPrompted = false;

	public TabWebViewClient(WebViewHolder tab) {
		this.tab = tab;
	}

	public final WebResourceResponse getCachedResponse(String url, boolean original) {
		if (isLocalFileAllowed(url)) {
			// original is true for main-frame requests, which are never filtered here; only a
			// refused file URL is blocked for them.
			if (original) {
				return null;
			}
			else {
				final CacheManager cacheManager = CacheHolder.instance;
				String domain = tab.domain;
				String url0 = tab.url;
				cacheManager.getClass();

				// Subresources are filtered only while ad blocking is on; with it off, every
				// allowed request loads normally.
				boolean b = PreferenceHolder.preferences.adBlockEnabled.getValue();
				if (b) {
					// Some pages are exempt from blocking: results on one search host unless the
					// page is under its amp path, every page on a second search domain, and pages
					// whose URL contains a video watch path.
					if (!TextUtils.isEmpty(domain) && domain.endsWith("search.yahoo.co.jp")) {
						// AMP
						if (TextUtils.isEmpty(url0) || !url0.startsWith("https://search.yahoo.co.jp/amp/")) {
							return null;
						}
					}
					if (!TextUtils.isEmpty(domain) && domain.endsWith("search.vendor.example")) {
						return null;
					}
					else {
						if (!TextUtils.isEmpty(url0) && url0.contains("sp.nicovideo.jp/watch/")) {
							return null;
						}
					}


					String host;
					{
						// A null URL gives a null host, which skips the pattern check.
						if (url == null) {
							host = null;
						}
						else {
							final Uri uri = Uri.parse(url);
							host = uri.getHost();
						}
					}
					// Only hosts other than the page's own domain are matched
					if (host != null && !host.endsWith(domain)) {
						// The pattern is checked under the store's lock, and each hit adds one to
						// the blocked counter before an empty page replaces the resource.
						CacheEntryStore store = cacheManager.store;
						boolean blocked;
						synchronized (store) {
							blocked = store.pattern.matches(host, host.length() - 1);
						}
						if (blocked) {
							cacheManager.blockedCount += 1L;
							return new WebResourceResponse("text/html", "UTF-8", new EmptyInputStream());
						}
					}
				}
				return null;
			}
		}
		else {
			// Refused file URLs are answered with an empty page instead of their content.
			return new WebResourceResponse("text/html", "UTF-8", new EmptyInputStream());
		}
	}

	/**
	 * Returns true when the WebView must not load the URL itself, either because it was refused or
	 * because it was handled here, and false to let the WebView load it.
	 */
	public final boolean handleUrlLoading(final String url, boolean isRedirect, boolean isMainFrame) {

		final WebViewHolder tab = this.tab;
		if (isMainFrame) {
			tab.pendingTitle = url;
		}

		if (tab.ignoreNextLoad) {
			return true;
		}
		// A runnable still pending from an earlier navigation is cancelled, and the fact that one
		// existed later routes this URL to a deferred tab switch.
		boolean pendingRunnable = tab.pendingRunnable != null;
		if (pendingRunnable) {
			tab.holder.cancelRunnable(tab.pendingRunnable);
			tab.pendingRunnable = null;
		}

		final TabEventSink scheme = WebViewHolder.resolveExternalUrl(url);
		// URLs whose scheme is not a known one are consumed; for a known scheme, a non-empty
		// replacement URL from the resolver is loaded instead.
		if (scheme.sink != DelegationMode.KnownScheme) {
			return true;
		}
		else {
			{
				String result = (String) scheme.owner;
				if (!TextUtils.isEmpty(result)) {
					tab.loadUrl(result, null);
					return true;
				}
			}

			AppNavigator activityHolder = ScriptDatabase.activityHolder;
			{
				ScriptDatabase database = DatabaseHolder.database;
				database.getClass();
				{
					final Uri uri = Uri.parse(url);
					final String fileName = uri.getLastPathSegment();
					// A URL whose last path segment ends in .slex.js, in any letter case, starts a
					// script load task instead of a navigation.
					if (fileName != null && fileName.toLowerCase().endsWith(".slex.js")) {
						final ScriptLoadTask scriptLoadTask = new ScriptLoadTask(database, url, fileName, null);
						scriptLoadTask.execute(new Void[0]);

						return true;
					}
				}
			}
			{
				String tmpUrl = url;

				UrlRule rule = (UrlRule) RuleStoreHolder.ruleStore.queryByUrl(tmpUrl).get();
				// The normal navigation path runs when no rule matches or when the rule's openUrl
				// returns false.
				if (rule == null  ||  !rule.openUrl(url)) {
					// wyciwyg: and cid: URLs are consumed without loading.
					if (url.startsWith("wyciwyg:")) {
						return true;
					}
					else if (url.startsWith("cid:")) {
						return true;
					}

					// Blocked request
					if (!isLocalFileAllowed(tmpUrl)) {
						return true;
					}

					Runnable runnable;
					if (pendingRunnable) {
						runnable = new TabLoadRunnable(this, tmpUrl, 0);
					}
					else {
						// A locked tab that has a page and receives a different URL hands it to a
						// deferred tab switch instead of navigating in place.
						if (!(((Tab) tab.owner.target).locked && tab.holder != null && !TextUtils.equals(tab.url, tmpUrl))) {
							if (!(tab.archived)) {
								// Unarchived tabs load the URL themselves when applyEntry reports
								// true, and otherwise let the WebView load it.
								if (tab.applyEntry(rule)) {
									tab.loadUrl(tmpUrl, null);
									return true;
								}
								return false;
							}

							// Archived tabs let the WebView handle invalid navigations and reloads
							// of the current URL, and defer every other URL to a
							// TabNavigationRunnable.
							if (!tab.isValidNavigation(tmpUrl)) {
								return false;
							}

							String currentUrl = tab.holder.webView.getUrl();
							if (tmpUrl.equals(currentUrl)) {
								return false;
							}

							runnable = new TabNavigationRunnable(this, rule, tmpUrl);
						}
						else {
							runnable = new TabLoadRunnable(this, tmpUrl, 1);
						}
					}
					AnimUtils.post(runnable);
				}
				else {
					// When openUrl accepted the URL, a redirect on a tab that is not paused also
					// stops the current load; onPageStarted sets paused.
					if (!tab.paused && isRedirect) {
						AnimUtils.post(new TabRunnable(0, this));
					}
				}
			}
			return true;
		}
	}

	// Always true unless certain conditions meet.
	public final boolean isLocalFileAllowed(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("file:")) {
				boolean check = false;
				final AppPreferences pref = PreferenceHolder.preferences;
				if (pref.allowFileUrl.getValue()) {
					check = true;
				}
				else {
					if (pref.offlineTab.getValue()) {
						check = TextUtils.equals(url, Uri.fromFile(this.tab.getArchiveFile()).toString());
					}
				}
				return check;
			}
		}

		return true;
	}


@Override
public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {

	if (resubmitPrompted) {
		try {
			// Declines through the dontResend message; a failure to send it is only logged.
			dontResend.sendToTarget();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	resubmitPrompted = true;

	AppNavigator adr = WebViewHolder.app;
	final AlertDialog.Builder builder = new AlertDialog.Builder(adr.activity);
	builder.setMessage(R.string.resend_form_confirm);
	// OK resends the form, while Cancel and dismissing the dialog both decline it.
	builder.setPositiveButton(android.R.string.ok, new MessageClickListener(this, resend, 1));
	builder.setNegativeButton(android.R.string.cancel, new MessageClickListener(this, dontResend, 0));
	builder.setOnCancelListener(new CancelDialogListener(this, 1, dontResend));
	builder.show();
}





@Override
public final void onLoadResource(final WebView view, final String url) {
	// Only unarchived tabs pass each resource URL to disableJsForFile.
	if (!tab.archived) {
		WebViewHolder.disableJsForFile(view, url);
	}
}

@Override
public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
	// Set at every page start; handleUrlLoading reads it to decide whether a redirect handled by a
	// rule also stops loading.
	tab.paused = true;

	// The page's favicon is handed to a kind 1 TabTask on the UI thread.
	AnimUtils.post(new TabTask(this, 1, favicon));
}
@Override
public final void onReceivedClientCertRequest(WebView webView, final ClientCertRequest request) {
	AppNavigator adr = WebViewHolder.app;
	// The system key chooser runs with the request's key types, issuers, host and port, and the
	// chosen alias goes to ClientCertAliasCallback.
	KeyChain.choosePrivateKeyAlias(adr.activity, new ClientCertAliasCallback(request), request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort(), null);
}

@Override
public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
	String username = null;
	String password = null;

	// Stored credentials come from WebViewDatabase on Oreo and later and from the WebView on older
	// versions; only a two-element result with both values set is used.
	if (handler.useHttpAuthUsernamePassword() && view != null) {
		final String[] usernamePassword;
		if (CommonUtils.isOreoOrLater()) {
			final WebViewDatabase db = WebViewDatabase.getInstance(AppUtils.context);
			usernamePassword = db.getHttpAuthUsernamePassword(host, realm);
		}
		else {
			usernamePassword = view.getHttpAuthUsernamePassword(host, realm);
		}
		if (usernamePassword != null  &&  usernamePassword.length == 2) {
			username = usernamePassword[0];
			password = usernamePassword[1];
		}
	}

	if (username == null  ||  password == null) {
		// Ask username and password
        AppNavigator adr = WebViewHolder.app;
		// The credential dialog needs MainActivity in front; otherwise the request is cancelled.
		if (adr.currentActivity() instanceof MainActivity) {
            View content = adr.inflateView(R.layout.http_auth);
            AlertDialog.Builder builder = new AlertDialog.Builder(adr.currentActivity());
            builder.setTitle(AppUtils.context.getString(R.string.http_auth_title, host, realm));
            builder.setView(content);
            builder.setPositiveButton(android.R.string.ok, new DialogOkListener(this, content, view, host, realm, handler));
            builder.setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 1, handler));
			builder.setOnCancelListener(new CancelDialogListener(this, 2, handler));
            builder.show();
        } else {
            handler.cancel();
        }
	}
	else {
		handler.proceed(username, password);
	}
}

@Override
public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	final String errorUrl = (error == null) ? "" : error.getUrl();
	// pendingTitle holds the last main-frame URL from handleUrlLoading, so an error on that URL or
	// on the loaded URL counts as a page error.
	final boolean pageError = TextUtils.equals(errorUrl, tab.pendingTitle) || TextUtils.equals(errorUrl, tab.url);

	// With warnings off the page's own error proceeds unasked; a subresource's is still cancelled.
	if (PreferenceHolder.preferences.securityWarning.getValue() == false && pageError) {
		handler.proceed();
	}
	else if (pageError == false) {
		// Certificate errors on subresources are cancelled whatever the warning setting.
		handler.cancel();
	}
	else {
		// Page errors with warnings on ask the user, and the continue button, the cancel button
		// and dismissing the dialog each get their own listener on the handler.
		AppNavigator activity = WebViewHolder.app;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity.currentActivity());
		builder.setTitle(R.string.ssl_warning_title);
		builder.setMessage(R.string.ssl_warning_message);
		builder.setPositiveButton(R.string.ssl_continue, new SslErrorClickListener(handler, 1));
		builder.setNegativeButton(android.R.string.cancel, new SslErrorClickListener(handler, 0));
		builder.setOnCancelListener(new CancelDialogListener(this, 3, handler));
		builder.show();
	}
}

@Override
public final WebResourceResponse shouldInterceptRequest(WebView v, final WebResourceRequest request) {
	final String url = request.getUrl().toString();
	// The request API passes the real main-frame flag, so main-frame loads skip ad-block
	// filtering.
	return getCachedResponse(url, request.isForMainFrame());
}

@Override
public final boolean shouldOverrideUrlLoading(WebView v, final WebResourceRequest request) {
	final String url = request.getUrl().toString();
	return handleUrlLoading(url, request.isRedirect(), request.isForMainFrame());
}

@Override
public final WebResourceResponse shouldInterceptRequest(WebView v, final String url) {
	// The older String overload passes false, so every request it sees goes through subresource
	// filtering.
	return getCachedResponse(url, false);
}


@SuppressWarnings("deprecation")
@Override
public final boolean shouldOverrideUrlLoading(WebView v, final String url) {
	// The older overload carries no request details, so each URL is treated as a main-frame
	// navigation that is not a redirect.
	return handleUrlLoading(url, false, true);
}

@Override
public final void onPageFinished(final WebView view, final String currentUrl) {

	try {
		if (view != null) {
			String url = view.getUrl();
			if (!TextUtils.isEmpty(url)) {

				// On two specific site prefixes, focus is cleared and requested again after the
				// page finishes; any exception here is ignored.
				if (url.startsWith("https://www.google.co.jp") || url.startsWith("https://m.youtube.com")) {
					view.clearFocus();
					view.requestFocus();
				}
			}
		}
	}
	catch (Exception e){
	}
}

}
