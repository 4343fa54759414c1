package app.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import settings.actions.SettingsCategory;

/** The extensions pane lists the installed script, turns it off, shows its details and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsPaneTest {
    @Test
    public void job2_extensionsPane() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            String url = ScriptInstallTest.serve(http, "hello.slex.js", ScriptInstallTest.SCRIPT);
            http.start();
            MainActivity a = AppStart.startBrowser();
            ScriptInstallTest.openAndConfirm(url);
            ScriptInstallTest.waitFor(() -> !ScriptInstallTest.query("SELECT pattern FROM id_exclude").isEmpty());

            SettingsActivity.openSettingsPane(SettingsCategory.SLEX_MANAGE, null);
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            ListView list = s.findViewById(R.id.bookmark_listview);
            ScriptInstallTest.waitFor(() -> list.getAdapter().getCount() > 2);
            int row = list.getAdapter().getCount() - 2; // the footer is last
            View rowView = list.getAdapter().getView(row, null, list);
            assertEquals("Hello", ((TextView) rowView.findViewById(R.id.element_detail_title)).getText().toString());

            ((MaterialSwitch) rowView.findViewById(R.id.element_toggle)).setChecked(false);
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT enabled FROM elements").equals("0;"));
            assertEquals("0;", ScriptInstallTest.query("SELECT enabled FROM elements"));

            list.performItemClick(rowView, row, row);
            AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Hello", ((TextView) details.findViewById(R.id.element_detail_title)).getText().toString());
            details.dismiss();

            list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, row);
            AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
            choices.getListView().performItemClick(null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT name FROM elements").isEmpty());
            assertTrue(ScriptInstallTest.query("SELECT name FROM elements").isEmpty());
            assertTrue(ScriptInstallTest.query("SELECT pattern FROM id_include").isEmpty());
        } finally {
            http.stop(0);
        }
    }
}
