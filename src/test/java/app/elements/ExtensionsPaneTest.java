/*
 * Runs the script manager pane end to end against scripts served by local HTTP servers. The first
 * test installs a script, reads its row, switches it off, opens its details and deletes it through
 * the long-press choices, checking the script tables after each step. The second serves a script
 * with a gallery id through a proxy host, registers a newer release with the stub server, lets the
 * pane find it, updates through the dialog and finally opens the gallery page. Name order runs
 * extensionsPane first; openPane and choose are the helpers the second test uses to open the pane
 * and pick a long-press choice.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import local.StubServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.aboutblank.NewsTopicsTest;
import settings.actions.SettingsCategory;

/** The extensions pane lists the installed script, turns it off, shows its details, updates it, opens its gallery page and deletes it. */
// Both tests share the app's singletons in one JVM; the pane test expects only its own script.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ExtensionsPaneTest {
    @Test
    public void extensionsPane() throws Exception {
        // Port 0 lets the system pick a free port; serve reads it back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            String url = ScriptInstallTest.serve(http, "hello.slex.js", ScriptInstallTest.SCRIPT);
            http.start();
            MainActivity a = AppStart.startBrowser();
            // install returns once the script's exclude pattern is stored.
            ScriptInstallTest.install(url);

            SettingsActivity.openSettingsPane(SettingsCategory.SLEX_MANAGE, null);
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            ListView list = s.findViewById(R.id.bookmark_listview);
            // The adapter fills in the background; more than two rows is taken as the script's row
            // having arrived.
            ScriptInstallTest.waitFor(() -> list.getAdapter().getCount() > 2);
            int row = list.getAdapter().getCount() - 2; // the footer is last
            // getView builds the row straight from the adapter, so its title and switch can be
            // used without the list laying out children.
            View rowView = list.getAdapter().getView(row, null, list);
            assertEquals("Hello", ((TextView) rowView.findViewById(R.id.element_detail_title)).getText().toString());

            ((MaterialSwitch) rowView.findViewById(R.id.element_toggle)).setChecked(false);
            // Turning the switch off writes enabled = 0 asynchronously; query joins one column of
            // each row with ';', so the one disabled script reads '0;'.
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT enabled FROM elements").equals("0;"));
            assertEquals("0;", ScriptInstallTest.query("SELECT enabled FROM elements"));

            // A plain tap opens the details dialog for that row.
            list.performItemClick(rowView, row, row);
            AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Hello", ((TextView) details.findViewById(R.id.element_detail_title)).getText().toString());
            details.dismiss();

            // The first long-press choice is followed by a confirmation whose positive button
            // deletes the script together with its patterns.
            list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, row);
            AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
            choices.getListView().performItemClick(null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Deleting runs asynchronously; both elements and id_include must end up empty.
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT name FROM elements").isEmpty());
            assertTrue(ScriptInstallTest.query("SELECT name FROM elements").isEmpty());
            assertTrue(ScriptInstallTest.query("SELECT pattern FROM id_include").isEmpty());
        } finally {
            // stop(0) closes the server at once, whether or not an assertion failed.
            http.stop(0);
        }
    }

    /**
     * Each call builds a fresh settings activity from the intent just issued and returns its list.
     */
    static ListView openPane(MainActivity a) {
        SettingsActivity.openSettingsPane(SettingsCategory.SLEX_MANAGE, null);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
                .findViewById(R.id.bookmark_listview);
    }

    /** Long-presses the script's row and picks the choice with the given label. */
    static void choose(ListView list, int label) throws Exception {
        // Same row rule as in extensionsPane: wait for more than two rows, then take the one
        // before the footer.
        ScriptInstallTest.waitFor(() -> list.getAdapter().getCount() > 2);
        int row = list.getAdapter().getCount() - 2; // the footer is last
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choices are matched by their text against the string resource, so their positions don't
        // matter; only a matching label is clicked.
        for (int i = 0; i < choices.getListView().getAdapter().getCount(); i++) {
            if (list.getContext().getString(label).equals(choices.getListView().getAdapter().getItem(i).toString())) {
                choices.getListView().performItemClick(null, i, i);
            }
        }
        // Idling runs the chosen action's posted work before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateFromItsSourceAndOpenGallery() throws Exception {
        // publisher serves whatever script[0] holds when a request arrives, so replacing that
        // element later changes what it serves.
        HttpServer publisher = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubServer server = StubServer.start();
        // The default selector is kept and put back in finally, since setDefault changes it for
        // the whole JVM.
        ProxySelector direct = ProxySelector.getDefault();
        try {
            // A one-element array lets the handler read a value the test replaces later; the
            // gallery-id line goes right under the version line.
            String[] script = {ScriptInstallTest.SCRIPT.replace("// @version 1\n", "// @version 1\n// @gallery-id g1\n")};
            publisher.createContext("/hello.slex.js", exchange -> {
                byte[] body = script[0].getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/javascript; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            publisher.start();
            // the gallery's publisher host is this machine's server, reached through the user's proxy
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Only the publisher host is sent to the local server as an HTTP proxy; every
                    // other URI goes direct.
                    return List.of("extensions.publisher.example".equals(uri.getHost()) ? new Proxy(Proxy.Type.HTTP, publisher.getAddress()) : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            String url = "http://extensions.publisher.example/hello.slex.js";
            MainActivity a = AppStart.startBrowser();
            // openAndConfirm presses the install dialog's positive button; the wait below holds
            // until the gallery id g1 is stored.
            ScriptInstallTest.openAndConfirm(url);
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT gallery_id FROM elements").equals("g1;"));

            // a new version is out: opening the pane asks for it, and the pane shows it the next time
            script[0] = script[0].replace("// @version 1\n", "// @version 2\n");
            // The stub server now reports release 2 for g1 at the same URL, which by then serves
            // the version 2 text.
            server.extensions.addRelease("g1", "2", url);
            // The first opening only starts the check, whose result shows as a non-null
            // latest_version; the pane is then opened again so the row offers the update choice.
            openPane(a);
            ScriptInstallTest.waitFor(() -> !ScriptInstallTest.query("SELECT _id FROM elements WHERE latest_version NOTNULL").isEmpty());
            choose(openPane(a), R.string.update);
            // The wait ends only when the latest dialog's positive button has the update label,
            // not on an earlier dialog.
            ScriptInstallTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()
                            .equals(a.getString(R.string.script_update_positive_button)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the update the stored version is 2 and latest_version is cleared, so no update
            // is offered any more.
            ScriptInstallTest.waitFor(() -> ScriptInstallTest.query("SELECT version FROM elements").equals("2;"));
            assertEquals("2;", ScriptInstallTest.query("SELECT version FROM elements"));
            assertTrue(ScriptInstallTest.query("SELECT _id FROM elements WHERE latest_version NOTNULL").isEmpty());

            // the gallery page opens in a tab
            choose(openPane(a), R.string.open_in_gallery);
            // The stored gallery id g1 is part of the detail page URL loaded in a tab.
            assertTrue(NewsTopicsTest.loaded("https://extensions.vendor.example/detail/g1/"));
        } finally {
            // The proxy selector is put back before the servers stop.
            ProxySelector.setDefault(direct);
            server.stop();
            publisher.stop(0);
        }
    }
}
