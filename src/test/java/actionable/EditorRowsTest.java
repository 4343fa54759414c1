package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.bookmark.BookmarkFragment;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkNode;
import app.elements.Element;
import app.elements.JsActionHandler;
import app.elements.ScriptBridgeTest;
import app.elements.ScriptInjectionTest;
import app.elements.ScriptInstallTest;

import app.settings.PreferenceHolder;

import com.google.gson.JsonObject;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.actions.BackupHolder;
import util.pair.Pair2;

/**
 * The per-type rows of the button editor (close locked tab, brightness, title and URL, language, folder, group or label,
 * extension); the folder, group and extension buttons run from the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRowsTest {
    static JsonObject added(ListView list) {
        return ((CustomButton) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).json;
    }

    static void ok(SettingsActivity s) {
        s.findViewById(R.id.action_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void perTypeRowsEditTheButtonAndItRuns() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // An extension installed from a user's site, for the extension button.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.start();
        try {
            ScriptInstallTest.install(ScriptInstallTest.serve(http, "hello.slex.js", ScriptBridgeTest.NOTIFYING));
        } finally {
            http.stop(0);
        }
        ActivityController<SettingsActivity> c = ButtonListScreen.open(a);
        SettingsActivity s = c.get();
        ListView list = s.findViewById(R.id.listview);

        s.findViewById(R.id.settings_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonListScreen.choose(s, MainActivity2.CLOSE_TAB);
        CheckBox closeLocked = (CheckBox) ((android.view.ViewGroup) s.findViewById(R.id.layout_known_types)).getChildAt(2);
        closeLocked.setChecked(true);
        ok(s);
        assertTrue(added(list).get("CLOSE_LOCKED_TAB").getAsBoolean());

        s.findViewById(R.id.settings_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonListScreen.choose(s, MainActivity2.NIGHT_MODE);
        ((SeekBar) s.findViewById(R.id.seekbar)).setProgress(40);
        // The brightness previews at once and is kept on OK.
        assertEquals(0.4f, s.getWindow().getAttributes().screenBrightness, 0.001f);
        ok(s);
        assertEquals(40, PreferenceHolder.preferences.nightModeBrightness.getValue());
        assertTrue(PreferenceHolder.preferences.nightModeEnabled.getValue());

        s.findViewById(R.id.settings_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonListScreen.choose(s, MainActivity2.OPEN_URL);
        ((EditText) s.findViewById(2131296934)).setText("Stub");
        ((EditText) s.findViewById(2131296959)).setText("http://127.0.0.1:8080/");
        ok(s);
        assertEquals("Stub", added(list).get("AT_TITLE").getAsString());
        assertEquals("http://127.0.0.1:8080/", added(list).get("AT_URL").getAsString());

        // Translation: the last language is kept, and preselected when the button is edited again.
        add(s, MainActivity2.TRANSLATE);
        Spinner languages = s.findViewById(2131296859);
        int last = languages.getCount() - 1;
        languages.setSelection(last);
        ok(s);
        assertEquals(((LanguageEntry) languages.getItemAtPosition(last)).code, added(list).get(MainActivity2.LANGUAGE_KEY).getAsString());
        list.performItemClick(null, list.getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, ((Spinner) s.findViewById(2131296859)).getSelectedItemPosition());
        ok(s);

        // Bookmark folder, group or label, and extension: the chosen entry is stored.
        String folder = addWithLastNode(s, list, MainActivity2.BOOKMARK_FOLDER, MainActivity2.KEY_FOLDER_GUID);
        String group = addWithLastNode(s, list, MainActivity2.BOOKMARK_GROUP, MainActivity2.KEY_GROUP_GUID);
        add(s, MainActivity2.EXTENSION);
        ScriptInstallTest.waitFor(() -> row(s).getCount() > 0);
        ok(s);
        String id = ScriptInstallTest.query("SELECT _id FROM elements").replace(";", "");
        assertEquals(id, added(list).get(MainActivity2.KEY_DEFAULT_PAGE).getAsString());

        // Back on the browser, the folder button opens the folder page at the folder, the group
        // button the group page at the group or label.
        c.pause().stop().destroy();
        ButtonListScreen.settle();
        AppStart.controller.pause().resume();
        BackupHolder.backup.onRestoreDone();
        ButtonListScreen.settle();
        tap(a, MainActivity2.BOOKMARK_FOLDER);
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.pager.getCurrentItem());
        assertEquals(folder, ((BookmarkFragment2) screen.pages.get(0)).history.peek());
        tap(a, MainActivity2.BOOKMARK_GROUP);
        screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.pager.getCurrentItem());
        assertEquals(group, ((BookmarkFragment) screen.pages.get(1)).stack.peek());

        // The extension button runs the extension's button on the page, as the script panel does.
        WebView view = ScriptInjectionTest.loadPage("http://site.example/page");
        ScriptBridgeTest.callFromPage(view, ScriptBridgeTest.indexOf(JsActionHandler.class, 0), "'text': 'Go'");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        ScriptInstallTest.waitFor(() -> a.browserLayout.tabBar.container.getVisibility() == View.VISIBLE);
        tap(a, MainActivity2.EXTENSION);
        assertTrue(shadowOf(view).getLastLoadedUrl().contains(Element.callbackPrefix + id + "()"));

        // The close button with CLOSE_LOCKED_TAB closes a locked tab without asking.
        Tab locked = TabManager.instance.getCurrentTab();
        locked.locked = true;
        tap(a, MainActivity2.CLOSE_TAB);
        assertFalse(TabManager.instance.currentGroup.tabs.contains(locked));
    }

    /** Taps the toolbar button of the type. */
    static void tap(MainActivity a, MainActivity2 type) {
        for (Pair2 p : a.browserLayout.bottomBar.items)
            if (((CustomButton) p.first).activity == type) ((View) p.second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a button of this type with the last folder, group or label of its row; returns its GUID, checked as stored. */
    static String addWithLastNode(SettingsActivity s, ListView list, MainActivity2 type, String key) {
        add(s, type);
        Spinner nodes = row(s);
        nodes.setSelection(nodes.getCount() - 1);
        ok(s);
        String guid = ((BookmarkNode) nodes.getItemAtPosition(nodes.getCount() - 1)).guid;
        assertEquals(guid, added(list).get(key).getAsString());
        return guid;
    }

    static void add(SettingsActivity s, MainActivity2 type) {
        s.findViewById(R.id.settings_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonListScreen.choose(s, type);
    }

    /** The type's own row, under the alternative action and the layout rows. */
    static Spinner row(SettingsActivity s) {
        return (Spinner) ((android.view.ViewGroup) s.findViewById(R.id.layout_known_types)).getChildAt(2);
    }
}
