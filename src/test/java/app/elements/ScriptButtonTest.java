/*
 * Installs the notifying script, loads a matching page and sends the notification call from the
 * page through the bridge. The tab bar's container must then become visible, and a click on it
 * must make the WebView load a URL containing Element.callbackPrefix, so the script's callback
 * runs in the page.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page script's notification shows the toolbar's script button, which runs the script's callback. */
@RunWith(RobolectricTestRunner.class)
public class ScriptButtonTest {
    @Test
    public void toolbarScriptButtonRunsTheScript() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            String url = ScriptInstallTest.serve(http, "hello.slex.js", ScriptBridgeTest.NOTIFYING);
            http.start();
            MainActivity a = AppStart.startBrowser();
            ScriptInstallTest.install(url);
            WebView view = ScriptInjectionTest.loadPage("http://site.example/page");
            ScriptBridgeTest.callFromPage(view, ScriptBridgeTest.indexOf(JsActionHandler.class, 0), "'text': 'Go'");
            // Idling 10 ms runs the delayed main-looper work; the wait below covers a button shown
            // later still.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            View button = a.browserLayout.tabBar.container;
            ScriptInstallTest.waitFor(() -> button.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, button.getVisibility());

            // The click loads a javascript URL into the same view; the wait checks the last loaded
            // URL until it carries the callback prefix.
            button.performClick();
            ScriptInstallTest.waitFor(() -> shadowOf(view).getLastLoadedUrl().contains(Element.callbackPrefix));
            assertTrue(shadowOf(view).getLastLoadedUrl().contains(Element.callbackPrefix));
        } finally {
            http.stop(0);
        }
    }
}
