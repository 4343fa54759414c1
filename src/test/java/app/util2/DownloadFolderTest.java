/*
 * Starts a download from the current tab's WebView against the local server from
 * DownloadTest.serve. The first Button in the download dialog opens a folder browser, where the
 * Books row is clicked and accepted. Back in the first dialog, the first CheckBox is ticked and
 * the dialog accepted. The test then checks that the single enqueued request targets Books with
 * the server's file name. It also checks that the preferences keep that folder and stop asking.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import app.backup.BackupCreateTest;
import app.backup.TreeProvider;
import app.settings.PreferenceHolder;

/** The download dialog's folder browser: a subfolder chosen, "do not ask again" ticked. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest {
    HttpServer server;

    @After
    public void stop() {
        // stop(0) closes the server without waiting for exchanges still open.
        if (server != null) server.stop(0);
    }

    /**
     * Depth-first search that returns the first view of the class, the root included. It returns
     * null when none matches, and the callers use the result without a null check.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void chooseFolderInBrowser() throws Exception {
        server = DownloadTest.serve();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = AppStart.startBrowser();
        WebView view = TabManager.instance.getCurrentTab().controller.holder.webView;
        // Created before the download starts so that the folder browser has it to list.
        File books = new File(anim.AnimUtils.getDownloadDirectory(), "Books");
        books.mkdirs();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report";
        shadowOf(view).getDownloadListener().onDownloadStart(url, "UA", null, null, 4);
        TreeProvider.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = chooser.getWindow().getDecorView();
        find(content, Button.class).performClick(); // the folder button opens the browser
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog browser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = find(browser.getWindow().getDecorView(), ListView.class);
        // Rows hold File objects; the loop clicks the row equal to books.
        for (int i = 0; i < list.getCount(); i++) {
            if (books.equals(list.getItemAtPosition(i))) shadowOf(list).performItemClick(i);
        }
        // Accepts the folder browser before the test turns back to the first dialog's content.
        BackupCreateTest.ok();
        find(content, CheckBox.class).setChecked(true);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        // Takes the request stored under 0, or under 1 when 0 is null, so the check does not
        // depend on which id the single request received.
        DownloadManager.Request request = dm.getRequest(0) != null ? dm.getRequest(0) : dm.getRequest(1);
        // report.pdf comes from the server's Content-Disposition, and Books is the folder clicked
        // in the browser.
        assertEquals(new File(books, "report.pdf").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(books.getPath(), PreferenceHolder.preferences.detailsLastDownloadDir.getValue());
        // This follows from ticking the CheckBox before accepting.
        assertFalse(PreferenceHolder.preferences.detailsAskWhenDownloading.getValue());
    }
}
