package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebMessage;
import android.webkit.WebView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.tab.TabManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.backup.BackupCreateTest;
import app.backup.TreeProvider;

/** A blob: download: the page script reads the blob and posts it back as a data URL, which is saved. */
@RunWith(RobolectricTestRunner.class)
public class BlobDownloadTest {

    @Test
    public void blobUrlThroughPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart.startBrowser();
        WebView view = TabManager.instance.getCurrentTab().controller.holder.webView;
        shadowOf(view).getDownloadListener().onDownloadStart("blob:http://127.0.0.1:8080/1234", "UA", null, "text/plain", 5);
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("blob:http://127.0.0.1:8080/1234"));
        // the page: the script answers "success", then posts the blob's data URL on the port it was given
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"success\"");
        assertEquals(1, shadowOf(view).getCreatedPorts().size());
        shadowOf(view).getCreatedPorts().get(0)[1].postMessage(new WebMessage("data:text/plain;base64,aGVsbG8="));
        TreeProvider.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        BackupCreateTest.ok(); // the confirm dialog
        File[] saved = anim.AnimUtils.getDownloadDirectory().listFiles(File::isFile);
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertEquals("hello", new String(Files.readAllBytes(saved[0].toPath())));
    }
}
