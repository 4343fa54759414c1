/*
 * Fakes Android 9 by overwriting Build.VERSION.SDK_INT around each test and checks the backup flow
 * that uses no folder picker. The pane asks for a storage permission, and backups land under
 * sleipnir/backup on external storage. A second folder with the _ngp suffix makes the restore pane
 * offer presets, and picking the _ngp copy brings back the first home URL while backup/ holds the
 * second.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.settings.PreferenceHolder;

/** Below Android 10: backups go to the external folder, and backups of several editions offer the presets. */
@RunWith(RobolectricTestRunner.class)
public class OldAndroidBackupTest {
    /**
     * The SDK_INT read when the class loads, written back after each test so that the faked 28
     * does not leak into other tests.
     */
    static final int SDK = Build.VERSION.SDK_INT;

    @Before public void android9() { ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28); }

    @After public void back() { ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK); }

    /** The options dialog's OK, then the done toast. */
    static void backup(SettingsActivity s) {
        // Resets the toast shadow so the wait sees only this backup's toast; with no picker here,
        // the options dialog is the first dialog shown after the click.
        ShadowToast.reset();
        BackupCreateTest.pane(s, BackupSettingsFragment.class).findPreference("CREATE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.ok();
        TreeProvider.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(s.getString(R.string.msg_data_backup_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void externalFolderAndPresets() throws Exception {
        SettingsActivity s = BackupCreateTest.openBackupPane();
        // the pane asks for storage; the user allows it
        ShadowActivity.PermissionsRequest ask = shadowOf(s).getLastRequestedPermission();
        assertNotNull(ask);
        shadowOf(s.getApplication()).grantPermissions(ask.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, so the activity is told the request was allowed
        // after the application shadow has granted it.
        s.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0});
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceHolder.preferences.tabHomeUrl.setValue("http://127.0.0.1/first");
        backup(s);
        // The backup lands in the sleipnir/backup folder of external storage, with the settings in
        // a file named preferences.
        File root = new File(Environment.getExternalStorageDirectory(), "sleipnir");
        assertTrue(new File(root, "backup/preferences").isFile());
        // the same backup as another edition of the app (package suffix _ngp) leaves it on the shared storage
        new File(root, "backup_ngp").mkdirs();
        for (File f : new File(root, "backup").listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(root, "backup_ngp/" + f.getName()).toPath());
        }
        PreferenceHolder.preferences.tabHomeUrl.setValue("http://127.0.0.1/second");
        // The second backup rewrites backup/ with the second URL, while backup_ngp keeps the
        // first.
        backup(s);

        BackupCreateTest.pane(s, BackupSettingsFragment.class).findPreference("RESTORE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RestoreFragment restore = BackupCreateTest.pane(s, RestoreFragment.class);
        assertEquals(s.getString(R.string.backup_several), restore.findPreference("RESTORE_SETTINGS").getSummary());
        restore.findPreference("RESTORE_SETTINGS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RestorePresetFragment presets = BackupCreateTest.pane(s, RestorePresetFragment.class);
        // The preset screen is expected to hold two entries, matching the two backup folders on
        // storage.
        assertEquals(2, presets.getPreferenceScreen().getPreferenceCount());
        presets.findPreference("APP_NGP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.ok(); // the caution dialog
        // Getting the first URL back shows that the copied _ngp folder was read rather than
        // backup/.
        TreeProvider.waitFor(() -> "http://127.0.0.1/first".equals(PreferenceHolder.preferences.tabHomeUrl.getValue()));
        assertEquals("http://127.0.0.1/first", PreferenceHolder.preferences.tabHomeUrl.getValue());
    }
}
