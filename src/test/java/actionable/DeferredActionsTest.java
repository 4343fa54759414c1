package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20: the toast, bookmark-modified and disk-usage actions. */
@RunWith(RobolectricTestRunner.class)
public class DeferredActionsTest {
    @Test
    public void toastBookmarkModifiedAndDiskUsage_J20() throws Exception {
        MainActivity a = AppStart.startBrowser();
        AppUtils.showToast(R.string.app_copy_url, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copy URL", ShadowToast.getTextOfLatestToast());

        BookmarkDatabase db = BookmarkDatabaseHolder.database;
        db.setChanged(true);
        db.taskQueue.submit(() -> null).get();
        assertTrue(PreferenceHolder.preferences.bookmarkModified.getValue());

        Dialog before = ShadowDialog.getLatestDialog();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clean_up));
        Dialog shown = before;
        for (int i = 0; i < 100 && shown == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertEquals("Current Disk Usage", shadowOf(shown).getTitle().toString());
    }
}
