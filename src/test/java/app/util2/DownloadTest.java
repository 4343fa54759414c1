/*
 * Serves a PDF from an in-process HTTP server on a free local port and starts a download for it
 * through the tab WebView's DownloadListener. It accepts the confirm dialog, then inspects the
 * single request handed to DownloadManager. serve is shared with DownloadFolderTest, and each test
 * stops its own server in @After.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import app.backup.BackupCreateTest;
import app.backup.TreeProvider;

/** A page starts a download: the name is probed from the server, made unique, confirmed, and enqueued. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    HttpServer server;

    /** A local server: /files/report answers with a Content-Disposition naming a PDF. */
    static HttpServer serve() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress; a backlog
        // of 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path ends in "report" with no extension, so a name ending in .pdf can only come from
        // the response headers.
        server.createContext("/files/report", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/pdf");
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
            // A content length of 4 matches the four bytes written next.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("%PDF".getBytes());
            ex.close();
        });
        server.start();
        return server;
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void pageStartsDownload() throws Exception {
        server = serve();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = AppStart.startBrowser();
        WebView view = TabManager.instance.getCurrentTab().controller.holder.webView;
        File dir = anim.AnimUtils.getDownloadDirectory();
        new File(dir, "report.pdf").createNewFile(); // taken: the new file gets another name
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report";
        // The listener gets a null Content-Disposition and a null MIME type, so the name has to be
        // found by asking the server rather than from these arguments.
        shadowOf(view).getDownloadListener().onDownloadStart(url, "UA", null, null, 4);
        TreeProvider.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        BackupCreateTest.ok(); // the confirm dialog with the name and the folder
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        // Reads the request at 0, or at 1 when 0 is null, so the check holds whichever id the
        // single request got.
        DownloadManager.Request request = dm.getRequest(0) != null ? dm.getRequest(0) : dm.getRequest(1);
        String dest = shadowOf(request).getDestination().getPath();
        // The destination stays in the download folder and keeps .pdf, but cannot be the already
        // taken report.pdf.
        assertTrue(dest, dest.startsWith(dir.getPath()) && dest.endsWith(".pdf") && !dest.endsWith("/report.pdf"));
        assertEquals(url, shadowOf(request).getUri().toString());
    }
}
