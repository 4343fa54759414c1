package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.bookmark.BookmarkNode;

import app.settings.PreferenceHolder;

import com.google.gson.JsonObject;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the per-type rows of the button editor (close locked tab, brightness, title and URL, language, folder, group or label, extension). */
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
    public void perTypeRowsEditTheButton_J7() throws Exception {
        MainActivity a = AppStart.startBrowser();
        SettingsActivity s = ButtonListScreen.open(a).get();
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
        add(s, MainActivity2.BOOKMARK_FOLDER);
        Spinner folders = row(s);
        folders.setSelection(0);
        ok(s);
        assertEquals(((BookmarkNode) folders.getItemAtPosition(0)).guid, added(list).get(MainActivity2.KEY_FOLDER_GUID).getAsString());
        add(s, MainActivity2.BOOKMARK_GROUP);
        Spinner groups = row(s);
        groups.setSelection(groups.getCount() - 1);
        ok(s);
        assertEquals(((BookmarkNode) groups.getItemAtPosition(groups.getCount() - 1)).guid, added(list).get(MainActivity2.KEY_GROUP_GUID).getAsString());
        add(s, MainActivity2.EXTENSION);
        ok(s);
        assertEquals(0, added(list).get(MainActivity2.KEY_DEFAULT_PAGE).getAsLong());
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
