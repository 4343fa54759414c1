/*
 * Gives the script tests their shared tools and checks installing from a URL. serve mounts a
 * script on a local HttpServer, openAndConfirm loads a URL in the current tab and presses the
 * positive button of the new dialog, install adds a wait for the stored patterns, and query reads
 * one column through the database's task queue. The test installs the Hello script, checks its
 * name and its include and exclude patterns, then opens the same URL again and expects the dialog
 * to offer an update while one row remains.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening a *.slex.js url reads the script, and the install dialog saves it with its patterns. */
@RunWith(RobolectricTestRunner.class)
public class ScriptInstallTest {
    /**
     * A minimal header: name, version, the api requirement, one include and one exclude pattern,
     * then a one-line body; other tests add lines to it with replace on the exact text of a line.
     */
    public static final String SCRIPT = "// ==UserScript==\n// @name Hello\n// @version 1\n// @require api\n"
            + "// @include http://site.example/*\n// @exclude http://site.example/private/*\n// ==/UserScript==\n"
            + "document.title='hello';\n";

    /**
     * Polls every 20 ms for up to ten seconds, idling the main looper each time, and idles once
     * more at the end; on timeout it returns without failing, so callers assert afterwards.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's site serving a script under name; returns its url. */
    public static String serve(HttpServer http, String name, String script) {
        http.createContext("/" + name, exchange -> {
            // Each request gets the same UTF-8 bytes with status 200 and their exact length.
            byte[] body = script.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/javascript; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The port is read after binding, so it is the one the system picked for port 0.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
    }

    /** Opens the url in the current tab and confirms the dialog that follows. */
    public static AlertDialog openAndConfirm(String url) throws Exception {
        // The dialog showing before the load is kept so the wait ends only on a new AlertDialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        TabManager.instance.getCurrentTab().loadUrl(url, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Opens the script's URL, confirms the install dialog and waits until its patterns are stored. */
    public static void install(String url) throws Exception {
        openAndConfirm(url);
        // The script counts as installed once its exclude pattern is stored.
        waitFor(() -> !query("SELECT pattern FROM id_exclude").isEmpty());
    }

    public static String query(String sql) {
        ScriptDatabase db = DatabaseHolder.database;
        // Runs on the database's task queue, so it reads after work queued before it. Each row's
        // first column is followed by ';': no rows give an empty string, and a NULL value shows as
        // 'null'.
        return (String) db.taskQueue.submit(() -> {
            try (Cursor c = db.database.rawQuery(sql, null)) {
                StringBuilder b = new StringBuilder();
                while (c.moveToNext()) b.append(c.getString(0)).append(';');
                return b.toString();
            }
        }).get();
    }

    @Test
    public void installScriptFromItsUrl() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            String url = serve(http, "hello.slex.js", SCRIPT);
            http.start();
            AppStart.startBrowser();
            install(url);

            assertEquals("Hello;", query("SELECT name FROM elements"));
            assertEquals("http://site.example/*;", query("SELECT pattern FROM id_include"));
            assertEquals("http://site.example/private/*;", query("SELECT pattern FROM id_exclude"));
            // the same url again offers an update of the installed script
            AlertDialog update = openAndConfirm(url);
            assertEquals(update.getContext().getString(R.string.script_update_positive_button),
                    update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Hello;", query("SELECT name FROM elements"));
        } finally {
            http.stop(0);
        }
    }
}
