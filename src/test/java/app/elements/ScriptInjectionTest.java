/*
 * Serves a script that also requires xpath, installs it and loads a page its include pattern
 * matches, then checks the injected text for the script body, the bridge script and the script
 * from the database's write executor. loadPage plays the page-load callbacks by hand, since the
 * shadow WebView doesn't fire them, and waits for a javascript: load. A page under the exclude
 * pattern must get no javascript: load.
 */
package app.elements;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** On a page load the enabled scripts whose patterns match run in the page with their helpers. */
@RunWith(RobolectricTestRunner.class)
public class ScriptInjectionTest {
    /** Loads url in the current tab and plays the WebView's page-load callbacks. */
    public static WebView loadPage(String url) throws Exception {
        Tab tab = TabManager.instance.getCurrentTab();
        tab.loadUrl(url, null);
        // The holder exists only after the load starts, so the wait checks it is there and that
        // its WebView recorded this URL.
        ScriptInstallTest.waitFor(() -> tab.controller.holder != null
                && url.equals(shadowOf(tab.controller.holder.webView).getLastLoadedUrl()));
        WebView view = tab.controller.holder.webView;
        ShadowWebView shadow = shadowOf(view);
        // Started, finished and 100 % progress are played in the order a real load gives them.
        shadow.getWebViewClient().onPageStarted(view, url, null);
        shadow.getWebViewClient().onPageFinished(view, url);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        // Injection is a javascript: URL loaded into the same view; for an excluded page this wait
        // runs out after ten seconds and the last URL is returned as is.
        ScriptInstallTest.waitFor(() -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        return view;
    }

    @Test
    public void matchingScriptRunsOnPageLoadWithItsHelpers() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            String url = ScriptInstallTest.serve(http, "hello.slex.js", ScriptInstallTest.SCRIPT.replace("// @require api\n", "// @require api\n// @require xpath\n"));
            http.start();
            AppStart.startBrowser();
            ScriptInstallTest.install(url);

            String injected = shadowOf(loadPage("http://site.example/page")).getLastLoadedUrl();
            assertTrue(injected.contains("document.title='hello';"));
            assertTrue(injected.contains(Element.bridgeScript));
            // The script from the database's write executor must be in the injected text as well.
            assertTrue(injected.contains((String) DatabaseHolder.database.writeExecutor.getScript()));
            // an excluded page gets no script
            String excluded = shadowOf(loadPage("http://site.example/private/x")).getLastLoadedUrl();
            assertTrue(!excluded.startsWith("javascript:"));
        } finally {
            http.stop(0);
        }
    }
}
