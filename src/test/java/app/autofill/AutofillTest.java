/*
 * Captures a login form, saves it as an autofill entry, fills a matching page, edits the entry and
 * finally deletes it. The test loads a page and asks settings to capture its form, which injects a
 * script. It then answers through the page bridge with the form's values, as the page would. That
 * answer opens the editor, and saving stores the entry encrypted. Loading the same URL again
 * injects a fill script with the value. The list then edits the stored value and deletes the
 * entry, and each step is awaited on the store.
 */
package app.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.WebViewHolder;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.backup.BackupCreateTest;
import app.backup.TreeProvider;
import app.bridge.BridgeState;

/** Settings → autofill: capture a page's form, edit and save it, fill a matching page, delete it. */
@RunWith(RobolectricTestRunner.class)
public class AutofillTest {

    /**
     * The same URL is used for capture and for fill, so the saved entry matches the second load.
     */
    static final String PAGE = "http://127.0.0.1:8080/login";

    /** Opens url in the tab; the WebView finishes it, calling the app's client. */
    public static WebView showPage(Tab tab, String url) {
        // The page-lifecycle callbacks are made by hand: started, 50 percent, finished, 100
        // percent. Code that runs on page finish or full progress therefore sees a loaded page.
        tab.loadUrl(url, null);
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.controller.holder.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        client.onPageFinished(view, url);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Settings from the browser menu, then its autofill entry. */
    static SettingsActivity openAutofillList(MainActivity a) {
        // Settings is reached through the browser's options menu. The started intent is then built
        // into a real activity, since the click only records the intent.
        a.onOptionsItemSelected(new RoboMenuItem(2131296832));
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.pane(s, SettingsActivity.MainSettingsFragment.class).findPreference("AUTOFILL").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    static String value(AutofillStore store) {
        // Reads the stored value of the first entry of the first element. The value is encrypted
        // and is decrypted with the store's hash where it is checked.
        return store.elements.get(0).json.getAsJsonArray("entries").get(0).getAsJsonObject().get("value").getAsString();
    }

    @Test
    public void captureEditFillDelete() throws Exception {
        MainActivity a = AppStart.startBrowser();
        Tab tab = TabManager.instance.getCurrentTab();
        WebView view = showPage(tab, PAGE);
        AutofillStore store = AutofillRegistry.autofill;

        // settings → autofill → Load runs the capture script in the page
        SettingsActivity s = openAutofillList(a);
        BackupCreateTest.pane(s, AutofillListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menuLoad));
        shadowOf(Looper.getMainLooper()).idle();
        // The capture script is what the WebView was last asked to load, and it equals the store's
        // label.
        assertEquals(store.label, shadowOf(view).getLastLoadedUrl());

        // the page answers through the bridge with its form values
        String script = store.label;
        // The regex keeps only the digits after '__procedure_index__': in the script, so the reply
        // below carries the same index.
        int index = Integer.parseInt(script.replaceAll("(?s).*'__procedure_index__':(\\d+).*", "$1"));
        Object api = shadowOf(view).getJavascriptInterface(BridgeState.apiName);
        ((WebViewHolder.SlexAPIObject) api).callApi(BridgeState.token + "{'__procedure_index__':" + index
                + ",'entries':[{'type':'text','name':'user','action':'/login','value':'alice','checked':false}]}");
        // The editor opens from a callback, so the test waits for a started activity before taking
        // it.
        TreeProvider.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent editIntent = shadowOf(s).getNextStartedActivity();
        assertNotNull(editIntent);
        SettingsActivity edit = Robolectric.buildActivity(SettingsActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AutofillEditFragment editor = BackupCreateTest.pane(edit, AutofillEditFragment.class);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        TreeProvider.waitFor(() -> store.elements.size() == 1);
        assertEquals(1, store.elements.size());
        TreeProvider.waitFor(() -> store.file.exists());
        String saved = new String(Files.readAllBytes(store.file.toPath()));
        assertTrue(saved, saved.contains("user"));
        // The saved file must hold the field name but not the plain value, since values are stored
        // encrypted.
        assertFalse("stored encrypted: " + saved, saved.contains("alice"));

        // a matching page gets the fill script with the value
        showPage(tab, PAGE);
        // The fill script is injected after the page loads, so the test polls until the last
        // loaded URL contains the value; String.valueOf guards against a null URL.
        TreeProvider.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("alice"));
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("alice"));

        // the list: open the entry, edit its value, save; open it again and delete it
        SettingsActivity list = openAutofillList(a);
        // Clicking the first row of the list opens that entry in the editor within the same
        // settings activity.
        shadowOf((android.widget.ListView) list.findViewById(R.id.listAutofill)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        editor = BackupCreateTest.pane(list, AutofillEditFragment.class);
        ((android.widget.EditText) editor.getView().findViewById(R.id.editStringValue)).setText("bob");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        // The stored value is encrypted, so it is decrypted with the store's hash before it is
        // compared with the new text.
        TreeProvider.waitFor(() -> "bob".equals(app.util2.AppUtils.decryptAes(value(store), store.hash)));
        assertEquals("bob", app.util2.AppUtils.decryptAes(value(store), store.hash));
        list = openAutofillList(a);
        shadowOf((android.widget.ListView) list.findViewById(R.id.listAutofill)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        BackupCreateTest.pane(list, AutofillEditFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menuDelete));
        // The delete is awaited on the store's element list, so the assertion runs only after the
        // store has dropped the entry.
        TreeProvider.waitFor(() -> store.elements.isEmpty());
        assertTrue(store.elements.isEmpty());
    }
}
