/*
 * Checks the page-to-app bridge: a script that requires the notification API is installed from a
 * local server, a page is loaded so the script is injected, and calls are then sent the way the
 * page would send them. indexOf finds the procedure index the bridge gave a handler, and
 * callFromPage sends a call text through the WebView's JavaScript interface. The test checks that
 * the HTTP handler's GET and POST answers come back as text, and that the notification call gives
 * the tab one script button with its caption.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.WebViewHolder;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.BridgeHolder;
import app.bridge.BridgeState;
import app.bridge.JsCall;

/** A page's calls through the bridge reach their handlers and the answers go back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    /**
     * Adds the api-notification requirement right after the api line, so the page script gets the
     * notification call.
     */
    public static final String NOTIFYING = ScriptInstallTest.SCRIPT.replace("// @require api\n", "// @require api\n// @require api-notification\n");

    /** The index the page script sends for the last call of this class and kind. */
    public static int indexOf(Class<?> cls, int kind) throws Exception {
        // Stays -1 when no call of that class and kind is registered; with several, the last one
        // in calls wins. kind is read by reflection from a public field of that name.
        int found = -1;
        for (JsCall call : BridgeHolder.instance.calls) {
            if (cls.isInstance(call) && cls.getField("kind").getInt(call) == kind) found = call.index;
        }
        return found;
    }

    /** What the page's generated script sends through the WebView's bridge object. */
    public static String callFromPage(WebView view, int index, String args) {
        // The interface object is the one registered under BridgeState.apiName; callApi returns
        // the handler's answer as a string.
        WebViewHolder.SlexAPIObject api = (WebViewHolder.SlexAPIObject) shadowOf(view).getJavascriptInterface(BridgeState.apiName);
        // The call text is the shared token followed by a single-quoted object holding the
        // procedure index and the call's arguments.
        return api.callApi(BridgeState.token + "{'__procedure_index__':" + index + ", " + args + "}");
    }

    @Test
    public void pageCallsReachHandlersAndAnswersComeBack() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The echo handler returns method, query and body joined by spaces, so a GET with a=1
        // reads 'GET a=1 ' and a POST of b=2 with no query reads 'POST null b=2'.
        http.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        try {
            String url = ScriptInstallTest.serve(http, "hello.slex.js", NOTIFYING);
            http.start();
            String echo = "http://127.0.0.1:" + http.getAddress().getPort() + "/echo";
            AppStart.startBrowser();
            ScriptInstallTest.install(url);
            WebView view = ScriptInjectionTest.loadPage("http://site.example/page");

            // Kind 0 of JsHttpHandler sends a GET to urlWithParam; kind 1 sends param as the body
            // of a POST to url.
            assertEquals("GET a=1 ", callFromPage(view, indexOf(JsHttpHandler.class, 0), "'urlWithParam': '" + echo + "?a=1'"));
            assertEquals("POST null b=2", callFromPage(view, indexOf(JsHttpHandler.class, 1), "'url': '" + echo + "', 'param': 'b=2'"));
            // SLEX_showNotification puts a script button with its caption on the tab
            callFromPage(view, indexOf(JsActionHandler.class, 0), "'text': 'Go'");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The notification shows up as one ScriptInjection in the tab listener's
            // selectedElements.
            ScriptInstallTest.waitFor(() -> TabManager.instance.getCurrentTab().listener.selectedElements.size() == 1);
            assertEquals("Go", ((ScriptInjection) TabManager.instance.getCurrentTab().listener.selectedElements.get(0)).caption);
        } finally {
            http.stop(0);
        }
    }
}
