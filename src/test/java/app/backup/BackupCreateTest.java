package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings → backup → create: the checked categories go into the folder picked in the host's picker. */
@RunWith(RobolectricTestRunner.class)
public class BackupCreateTest {

    /** Opens settings from the browser menu and then the backup pane. */
    public static SettingsActivity openBackupPane() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return openBackupPane(AppStart.startBrowser());
    }

    /** Settings from the browser's menu, then its backup entry. */
    public static SettingsActivity openBackupPane(MainActivity a) {
        a.onOptionsItemSelected(new RoboMenuItem(2131296832));
        Intent next = shadowOf(a).getNextStartedActivity();
        AppStart.controller.pause();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pane(s, SettingsActivity.MainSettingsFragment.class).findPreference("BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    public static <T extends Fragment> T pane(SettingsActivity s, Class<T> cls) {
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Presses OK in the dialog on top. */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the given rows of the multi-choice dialog on top. */
    public static void checkOptions(int... rows) {
        android.widget.ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int row : rows) shadowOf(list).performItemClick(row);
    }

    /** Confirms the caution dialog, then answers the host's folder picker with tree. */
    public static void pickFolder(SettingsActivity s, Uri tree) {
        ok();
        ShadowActivity.IntentForResult picker;
        do {
            picker = shadowOf(s).getNextStartedActivityForResult();
            assertNotNull(picker);
        } while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction()));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(s).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createBackupOfCheckedCategories() {
        SettingsActivity s = openBackupPane();
        File dir = new File(s.getCacheDir(), "picked");
        Uri tree = TreeProvider.install(dir);
        pane(s, BackupSettingsFragment.class).findPreference("CREATE_BACKUP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickFolder(s, tree);
        // the options dialog: settings is checked; the user checks bookmarks, tabs, extensions, autofill
        checkOptions(1, 2, 3, 4);
        assertEquals("Extensions", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(3).toString());
        ok();
        TreeProvider.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(s.getString(R.string.msg_data_backup_success), ShadowToast.getTextOfLatestToast());
        // autofill.json is written only once a form was saved, so no autofill file is expected here
        for (String name : java.util.Arrays.copyOf(TreeProvider.NAMES, 8)) {
            assertTrue(name + " in " + java.util.Arrays.toString(dir.list()), new File(dir, name).exists());
        }
    }
}
