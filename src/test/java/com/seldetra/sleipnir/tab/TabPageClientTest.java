/*
 * Drives one tab's TabWebViewClient directly through the callbacks a WebView would make, after
 * starting the browser and opening a page, and checks each outcome: started activities, loaded
 * URLs, dialogs and what fake handlers record. The three handler subclasses store the client's
 * decision in a result string, so the test can read it after clicking a dialog button. Dialogs
 * appear through main-looper work, so each interaction idles the looper before taking the latest
 * dialog.
 */
package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.settings.PreferenceHolder;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The page's WebViewClient driven as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class TabPageClientTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because the dialog is shown from posted work; it returns only the most recent
     * dialog, so each one must be answered before the next callback.
     */
    private static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Records the client's choice as "user:pass" or "cancel"; it reports that stored credentials
     * may be used.
     */
    static final class Auth extends HttpAuthHandler {
        String result;
        @Override public boolean useHttpAuthUsernamePassword() { return true; }
        @Override public void proceed(String user, String pass) { result = user + ":" + pass; }
        @Override public void cancel() { result = "cancel"; }
    }

    /**
     * Records "proceed" or "cancel", so a silent decision can be checked without any dialog.
     */
    static final class Ssl extends SslErrorHandler {
        String result;
        @Override public void proceed() { result = "proceed"; }
        @Override public void cancel() { result = "cancel"; }
    }

    /**
     * Fixed host and port, with null key types and principals.
     */
    static final class Cert extends ClientCertRequest {
        String result;
        @Override public String[] getKeyTypes() { return null; }
        @Override public Principal[] getPrincipals() { return null; }
        @Override public String getHost() { return "example.com"; }
        @Override public int getPort() { return 443; }
        @Override public void proceed(PrivateKey k, X509Certificate[] c) { result = "proceed"; }
        @Override public void ignore() { result = "ignore"; }
        @Override public void cancel() { result = "cancel"; }
    }

    @Test
    public void pageClientCallbacks() {
        MainActivity a = AppStart.startBrowser();
        Tab tab = TabManager.instance.openUrlInNewTab("https://example.com/");
        idle();
        WebViewHolder holder = tab.controller;
        // The client is read back from the tab's own WebView, so the installed instance is tested.
        TabWebViewClient client = (TabWebViewClient) shadowOf(holder.holder.webView).getWebViewClient();

        // A web link stays in the page; a Play Store link goes to the market app; an intent: URL is
        // handed over (the host stand-in accepts every intent) and the page does not load it.
        assertFalse(client.shouldOverrideUrlLoading(holder.holder.webView, "https://example.com/next"));
        assertTrue(client.shouldOverrideUrlLoading(holder.holder.webView,
                "https://play.google.com/store/apps/details?id=com.example.scanner"));
        // The Play Store details link becomes a market: URI with the same id.
        assertEquals("market://details?id=com.example.scanner", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(holder.holder.webView,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        idle();
        // The last loaded URL is still the opening page, so neither overridden link was loaded.
        assertEquals("https://example.com/", shadowOf(holder.holder.webView).getLastLoadedUrl());

        // No stored login → dialog; OK proceeds with what was typed.
        Auth auth = new Auth();
        client.onReceivedHttpAuthRequest(holder.holder.webView, auth, "example.com", "realm");
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.user)).setText("joe");
        ((EditText) d.findViewById(R.id.pass)).setText("pw");
        // OK passes the two typed fields to proceed, giving "joe:pw".
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("joe:pw", auth.result);
        Auth back = new Auth();
        // Cancelling this dialog, as the back key does, must reach the handler's cancel.
        client.onReceivedHttpAuthRequest(holder.holder.webView, back, "example.org", "realm");
        dialog().cancel();
        idle();
        assertEquals("cancel", back.result);

        // An SSL error of the page asks; "cancel" cancels, other URLs are cancelled silently.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, holder.url);
        Ssl ssl = new Ssl();
        // The error's URL equals holder.url, the page's own URL, so the client asks; the positive
        // button proceeds.
        client.onReceivedSslError(holder.holder.webView, ssl, error);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("proceed", ssl.result);
        SslError foreign = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://evil.example/");
        Ssl other = new Ssl();
        // The error is for another URL, so the choice is made at once with no dialog and no idle.
        client.onReceivedSslError(holder.holder.webView, other, foreign);
        assertEquals("cancel", other.result);
        // With warnings off the page's error proceeds unasked; another URL's is still cancelled.
        PreferenceHolder.preferences.securityWarning.setValue(false);
        // Both calls are decided without a dialog while warnings are off.
        Ssl page = new Ssl(), sub = new Ssl();
        client.onReceivedSslError(holder.holder.webView, page, error);
        client.onReceivedSslError(holder.holder.webView, sub, foreign);
        assertEquals("proceed", page.result);
        assertEquals("cancel", sub.result);
        // Restores the preference so the client-cert and later steps see warnings on.
        PreferenceHolder.preferences.securityWarning.setValue(true);

        // No certificate chosen cancels the request.
        Cert cert = new Cert();
        client.onReceivedClientCertRequest(holder.holder.webView, cert);
        // A null alias from the chooser callback cancels the request.
        new ClientCertAliasCallback(cert).alias(null);
        assertEquals("cancel", cert.result);

        // Form resubmission asks once; after a back-cancel it asks again.
        List<Integer> sent = new ArrayList<>();
        // Records each sent message's what value, so the test can see which message the client
        // used and in what order.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { sent.add(m.what); }
        };
        client.onFormResubmission(holder.holder.webView, h.obtainMessage(0), h.obtainMessage(1));
        dialog().cancel();
        idle();
        // A new dialog must appear after the cancelled one; expecting [0, 1] means the cancel sent
        // the first message and OK sent the second.
        client.onFormResubmission(holder.holder.webView, h.obtainMessage(0), h.obtainMessage(1));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(0, 1), sent);

        // file: URLs are blocked unless allowed; other requests pass.
        WebResourceResponse blocked = client.shouldInterceptRequest(holder.holder.webView, "file:///sdcard/secret.html");
        // A non-null response means the client answered the request itself instead of letting the
        // WebView fetch it.
        assertNotNull(blocked);
        // With ad blocking on, a listed third-party host gets an empty answer; the page's own host passes.
        PreferenceHolder.preferences.adBlockEnabled.setValue(true);
        // Puts the host straight into the block list's host set.
        cache.CacheHolder.instance.store.pattern.hosts.add("ads.example.net");
        assertNotNull(client.shouldInterceptRequest(holder.holder.webView, "https://ads.example.net/x.js"));
        // A count of exactly one shows the file: block above was not counted as an ad.
        assertEquals(1L, cache.CacheHolder.instance.blockedCount);
        // Null lets the WebView load the request; this host is not in the list.
        assertNull(client.shouldInterceptRequest(holder.holder.webView, "https://example.org/y.js"));
    }
}
