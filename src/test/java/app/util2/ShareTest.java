/*
 * Serves a 2×2 PNG from a local HTTP server, shows a page in the current tab and opens the
 * long-press menu for the image URL. Clicking the row whose text equals a given string resource
 * must start a chooser. The chooser wraps an image/png SEND intent whose stream URI uses the app's
 * shared-image FileProvider authority and yields the whole PNG. Running the SHARE action must then
 * start a SEND intent carrying the page URL.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import actionable.MainActivity2;
import app.autofill.AutofillTest;
import app.backup.TreeProvider;

/** Sharing: an image from the page's menu through the cache and FileProvider; the page's link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void shareImageAndLink() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once, so the server sends these bytes and the length check below
        // compares against the same size.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MainActivity a = AppStart.startBrowser();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            // The declared length equals the buffer size, so the client receives the whole image.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        String img = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic";
        Tab tab = TabManager.instance.getCurrentTab();
        AutofillTest.showPage(tab, page);
        // Drops an activity started while the page was shown, so the next one read belongs to the
        // share.
        shadowOf(a).getNextStartedActivity();

        // long press on the image: the menu's save-image item shares it
        tab.controller.owner.showContextMenu(null, img, img, page, "UA");
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Rows are matched by their text, not by position.
        for (int i = 0; i < items.getCount(); i++) {
            if (a.getString(2131821289).equals(String.valueOf(items.getItemAtPosition(i)))) shadowOf(items).performItemClick(i);
        }
        // peek leaves the intent queued, so the get on the next line still finds it.
        TreeProvider.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName() + ".sharedimagefileprovider", stream.getAuthority());
        // Reading the URI back through the content resolver and getting png.size() bytes shows
        // that the shared file holds the full download.
        assertEquals(png.size(), a.getContentResolver().openInputStream(stream).readAllBytes().length);

        // share the page's link
        MainActivity2.SHARE.execute();
        // Idling runs anything SHARE posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, link.getAction());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT), page.equals(link.getStringExtra(Intent.EXTRA_TEXT)));
    }
}
