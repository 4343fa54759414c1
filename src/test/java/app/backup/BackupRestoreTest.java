/*
 * Backs up the settings category into a picked folder, changes the home URL, then restores
 * settings from that same folder and expects the backed-up URL to return. Each step idles the main
 * looper before the next dialog or pane is looked up, since clicks only queue their work.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.os.Looper;

import com.seldetra.sleipnir.settings.SettingsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.settings.PreferenceHolder;

import static org.robolectric.Shadows.shadowOf;

/** Settings → backup → restore: a category comes back from the picked folder after its caution dialog. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Test
    public void restoreSettingsWithCautionDialog() {
        SettingsActivity s = BackupCreateTest.openBackupPane();
        Uri tree = TreeProvider.install(new File(s.getCacheDir(), "picked"));
        // Set before the backup so that the settings file holds this value.
        PreferenceHolder.preferences.tabHomeUrl.setValue("http://127.0.0.1/backed-up");
        BackupCreateTest.pane(s, BackupSettingsFragment.class).findPreference("CREATE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.pickFolder(s, tree);
        // No rows are ticked, so the dialog's default selection is what gets backed up.
        BackupCreateTest.ok();
        TreeProvider.waitFor(() -> ShadowToast.getLatestToast() != null);
        PreferenceHolder.preferences.tabHomeUrl.setValue("http://127.0.0.1/changed");

        BackupCreateTest.pane(s, BackupSettingsFragment.class).findPreference("RESTORE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.pickFolder(s, tree);
        RestoreFragment restore = BackupCreateTest.pane(s, RestoreFragment.class);
        assertNotNull(restore.findPreference("RESTORE_SETTINGS").getSummary());
        restore.findPreference("RESTORE_SETTINGS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.ok(); // the caution dialog
        // waitFor returns quietly once its roughly 30 second budget runs out, so the assertion
        // below is what reports a restore that never finished.
        TreeProvider.waitFor(() -> "http://127.0.0.1/backed-up".equals(PreferenceHolder.preferences.tabHomeUrl.getValue()));
        assertEquals("http://127.0.0.1/backed-up", PreferenceHolder.preferences.tabHomeUrl.getValue());
    }
}
