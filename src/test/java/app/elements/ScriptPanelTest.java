/*
 * Runs the script path end to end inside Robolectric. A local HTTP server serves two notifying
 * scripts, ScriptInstallTest's helpers install them, and a page is loaded into a WebView, where
 * each script's notification handler is called from the page. The test then clicks the toolbar's
 * script button, builds the SlexPanelActivity from the intent that click started, and clicks the
 * first button of the panel's first row. The server is stopped in finally, so a failed assertion
 * still releases its port.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.bridge.JsCall;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.slex.SlexPanelActivity;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With two scripts, the toolbar's script button opens the script panel, whose buttons run them. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPanelTest {
    @Test
    public void scriptButtonOpensPanelAndRunsScript() throws Exception {
        // Port 0 lets the system pick a free port, and the URLs returned by serve carry it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            String one = ScriptInstallTest.serve(http, "one.slex.js", ScriptBridgeTest.NOTIFYING);
            // The second script differs only in its text, so the two installs are separate
            // entries.
            String two = ScriptInstallTest.serve(http, "two.slex.js", ScriptBridgeTest.NOTIFYING.replace("Hello", "Other"));
            http.start();
            MainActivity a = AppStart.startBrowser();
            ScriptInstallTest.openAndConfirm(one);
            // The first install must show up in the elements table before the second is confirmed.
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT name FROM elements").length() > 0);
            ScriptInstallTest.openAndConfirm(two);
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT pattern FROM id_exclude").length() > 40);
            WebView view = ScriptInjectionTest.loadPage("http://site.example/page");
            // both scripts ask for a notification
            for (JsCall call : app.bridge.BridgeHolder.instance.calls) {
                // Only handlers of kind 0 are called, each through its index with a text argument.
                if (call instanceof JsActionHandler && ((JsActionHandler) call).kind == 0) {
                    ScriptBridgeTest.callFromPage(view, call.index, "'text': 'Go'");
                }
            }
            // Advancing the main looper by 10 ms lets posted UI work run before the button's
            // visibility is polled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            View button = a.browserLayout.tabBar.container;
            ScriptInstallTest.waitFor(() -> button.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, button.getVisibility());

            // The click starts the panel as a new activity, so the intent is taken from the shadow
            // and the activity is built from it.
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent panel = shadowOf(a).getNextStartedActivity();
            assertEquals(SlexPanelActivity.class.getName(), panel.getComponent().getClassName());
            SlexPanelActivity p = Robolectric.buildActivity(SlexPanelActivity.class, panel).setup().get();
            ScriptInstallTest.waitFor(() -> p.panelLayout.getChildCount() > 0);
            ViewGroup row = (ViewGroup) p.panelLayout.getChildAt(0);
            // The row is expected to hold two children, and the first one is clicked.
            assertEquals(2, row.getChildCount());
            row.getChildAt(0).performClick();
            // A run is detected by the WebView's last loaded URL containing
            // Element.callbackPrefix; the panel should also be finishing after the click.
            ScriptInstallTest.waitFor(() -> shadowOf(view).getLastLoadedUrl().contains(Element.callbackPrefix));
            assertTrue(shadowOf(view).getLastLoadedUrl().contains(Element.callbackPrefix));
            assertTrue(p.isFinishing());
        } finally {
            http.stop(0);
        }
    }
}
