/*
 * Round-trips every backup category. One autofill entry and a home URL are stored, everything is
 * backed up into the folder first, and both are then changed. Each of the five restore rows is run
 * against first, and a second backup into the folder second is compared file by file with the
 * first after text strips the bookmark times.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.autofill.AutofillEntry;
import app.autofill.AutofillRegistry;
import app.autofill.AutofillStore;
import app.settings.PreferenceHolder;

/** Every category backed up, the data changed, every category restored: a new backup equals the first. */
@RunWith(RobolectricTestRunner.class)
public class BackupTargetsTest {

    /**
     * Resets the toast shadow first so that a toast left by an earlier backup cannot end the wait
     * early; checkAll ticks rows 1 to 4 on top of the default one.
     */
    static void backup(SettingsActivity s, Uri tree, boolean checkAll) {
        ShadowToast.reset();
        BackupCreateTest.pane(s, BackupSettingsFragment.class).findPreference("CREATE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.pickFolder(s, tree);
        if (checkAll) BackupCreateTest.checkOptions(1, 2, 3, 4);
        BackupCreateTest.ok();
        TreeProvider.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** A backup file's text; the built-in bookmark folders are re-made on restore, so times are left out. */
    static String text(File f) throws Exception {
        // For example {"addtime":123,"name":"x"} becomes {,"name":"x"}: only the matched field is
        // removed, not its comma.
        return new String(Files.readAllBytes(f.toPath())).replaceAll("\"(add|lastupdate)time\":\\d+", "");
    }

    @Test
    public void everyTargetRoundTrips() throws Exception {
        SettingsActivity s = BackupCreateTest.openBackupPane();
        AutofillStore store = AutofillRegistry.autofill;
        JsonArray form = JsonParser.parseString("[{'type':'text','name':'q','action':'','value':'kept','checked':false}]").getAsJsonArray();
        // The entry is added and saved on the store's own worker, and get() blocks until that job
        // has run, so the first backup sees exactly one autofill entry.
        store.worker.submit(() -> { store.elements.add(new AutofillEntry("http", "127.0.0.1", "*", form)); AutofillStore.save(store); return null; }).get();
        PreferenceHolder.preferences.tabHomeUrl.setValue("http://127.0.0.1/first");
        File first = new File(s.getCacheDir(), "first");
        backup(s, TreeProvider.install(first), true);

        // the data changes after the backup
        store.worker.submit(() -> { store.elements.clear(); AutofillStore.save(store); return null; }).get();
        PreferenceHolder.preferences.tabHomeUrl.setValue("http://127.0.0.1/changed");

        BackupCreateTest.pane(s, BackupSettingsFragment.class).findPreference("RESTORE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Installing over first again hands the picker the tree that holds the first backup.
        BackupCreateTest.pickFolder(s, TreeProvider.install(first));
        RestoreFragment restore = BackupCreateTest.pane(s, RestoreFragment.class);
        for (String key : new String[] {"RESTORE_SETTINGS", "RESTORE_BOOKMARKS", "RESTORE_TABS", "RESTORE_EXTENSIONS", "RESTORE_AUTOFILL"}) {
            restore.findPreference(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            BackupCreateTest.ok();
            // Each restore counts as done once the latest dialog is a progress dialog that is no
            // longer showing while the settings screen is still open.
            TreeProvider.waitFor(() -> !s.isFinishing() && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        }
        TreeProvider.waitFor(() -> store.elements.size() == 1);
        assertEquals(1, store.elements.size());
        assertEquals("http://127.0.0.1/first", PreferenceHolder.preferences.tabHomeUrl.getValue());

        File second = new File(s.getCacheDir(), "second");
        // This backup ticks no rows, yet the loop below reads the bookmarks, tabs and autofill
        // files from it, so the categories chosen in the first backup are expected to stay
        // selected.
        backup(BackupCreateTest.openBackupPane(AppStart.controller.get()), TreeProvider.install(second), false);
        for (String name : new String[] {"custombuttons", "dalvatra", "bookmarks", "tabs", "autofill"}) {
            assertEquals(name, text(new File(first, name)), text(new File(second, name)));
        }
    }
}
