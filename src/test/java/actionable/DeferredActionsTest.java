/*
 * Checks three actions whose effects appear only after queued work runs. A toast shows once the
 * main looper idles. The bookmark-modified flag is checked after the database's task queue has
 * run. The disk-usage dialog is polled for, and its neutral button leads to a file tree that lists
 * a file written here.
 */
package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.pass.sync.PassAccountJobTest;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.CheckFilesDirActivity;
import com.seldetra.sleipnir.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The toast, bookmark-modified and disk-usage actions, and the disk usage's file tree. */
@RunWith(RobolectricTestRunner.class)
public class DeferredActionsTest {
    @Test
    public void toastBookmarkModifiedAndDiskUsage() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // The toast is only queued, so the looper must run before the latest toast is read.
        AppUtils.showToast(R.string.app_copy_url, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copy URL", ShadowToast.getTextOfLatestToast());

        BookmarkDatabase db = BookmarkDatabaseHolder.database;
        db.setChanged(true);
        // Waits on an empty task on the database's queue, so the flag is checked only after that
        // queue has run up to it.
        db.taskQueue.submit(() -> null).get();
        assertTrue(PreferenceHolder.preferences.bookmarkModified.getValue());

        // 1536 zero bytes, which the tree shows as 1.5 KB (1536 / 1024).
        Files.write(new File(a.getFilesDir(), "note.txt").toPath(), new byte[1536]);
        // The dialog showing before the menu action, so the loop below can tell when a new one
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clean_up));
        Dialog shown = before;
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the looper each time,
        // since the dialog doesn't appear within a single idle.
        for (int i = 0; i < 100 && shown == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertEquals("Current Disk Usage", shadowOf(shown).getTitle().toString());
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckFilesDirActivity tree = (CheckFilesDirActivity) PassAccountJobTest.follow(CheckFilesDirActivity.class);
        // The tree's text is the first child of the content view's first child.
        TextView list = (TextView) ((ViewGroup) tree.getContentView().getChildAt(0)).getChildAt(0);
        // Each entry reads name, two spaces, then the size.
        assertTrue(list.getText().toString().contains("note.txt  1.5 KB"));
    }
}
