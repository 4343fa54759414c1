/*
 * Drives the start page's usual-sites grid and the settings pane's editor against the shared site
 * list in DalvaTraHolder.manager. It checks the default names, opens one site with a tap and
 * another with a long press, adds a site through the add dialog and its suggestion list, renames
 * and clears a site in the editor, then drags one tile onto another. Each step reads back the
 * in-memory siteList, and the drag also reads dalvatra.json in the files directory to see the
 * swapped order saved.
 */
package app.dalvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.DragEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.aboutblank.NewsTopicsTest;
import app.aboutblank.StartPageTest;
import settings.actions.SettingsCategory;

/** The usual sites: defaults, open, new tab, add with suggestions, edit, delete, swap by drag. */
@RunWith(RobolectricTestRunner.class)
public class UsualSitesTest {
    /**
     * Reads the name of site i straight from the manager's list, whose entries are JSON objects.
     */
    static String name(int i) {
        return ((JsonObject) DalvaTraHolder.manager.siteList.get(i)).get("name").getAsString();
    }

    /**
     * Tiles sit in rows of three, at even child indexes within a row; site 4 is row 4 / 3 = 1,
     * child 4 % 3 * 2 = 2.
     */
    static ViewGroup tile(ViewGroup grid, int i) {
        return (ViewGroup) ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3 * 2);
    }

    /** The dialog now showing: fills name and url, then presses the button. */
    static AlertDialog answer(String name, String url, int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null argument leaves that field as the dialog filled it.
        if (name != null) ((EditText) d.findViewById(R.id.usual_site_edit_name)).setText(name);
        if (url != null) ((EditText) d.findViewById(R.id.usual_site_edit_url)).setText(url);
        d.getButton(button).performClick();
        // Idling the main looper runs the work the button posted, so callers can read the list
        // right after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void usualSites() throws Exception {
        MainActivity a = AppStart.startBrowser();
        assertEquals(a.getString(2131821311), name(0));
        assertEquals(a.getString(2131820939), name(2));
        String first = a.getString(2131821312), second = a.getString(2131820884);
        // The grid is the container of the view StartPageTest.bind gives for position 0 of the
        // bottom toolbar; its children are the tile rows.
        ViewGroup grid = StartPageTest.bind(a.browserLayout.bottomToolbar, 0).container;

        // The tap opens the first site and the long press opens the second; the wait below needs
        // both URLs loaded.
        tile(grid, 0).performClick();
        tile(grid, 1).performLongClick();
        StartPageTest.waitFor(() -> NewsTopicsTest.loaded(first) && NewsTopicsTest.loaded(second));
        assertTrue(NewsTopicsTest.loaded(first) && NewsTopicsTest.loaded(second));

        // add: the suggestion list offers the open tabs; one fills the fields
        ((FrameLayout) grid.getChildAt(DalvaTraHolder.manager.pageCount)).getChildAt(0).performClick();
        // The click on the grid child at index pageCount opened the add dialog, which is now the
        // latest dialog.
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView suggestions = add.findViewById(R.id.usual_site_edit_suggest_list);
        // The suggestions are the open tabs; clicking the one whose URL is the first site's copies
        // that URL into the url field.
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
            if (first.equals(((Tab) suggestions.getAdapter().getItem(i)).controller.url)) suggestions.performItemClick(null, i, i);
        }
        assertEquals(first, ((EditText) add.findViewById(R.id.usual_site_edit_url)).getText().toString());
        // The name and URL typed here replace the suggestion, and the new site is expected right
        // after the three defaults, at index 3.
        answer("Mine", "http://mine.example/", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mine", name(3));

        // the settings pane: edit, delete
        SettingsActivity.openSettingsPane(SettingsCategory.USUAL_SITES, null);
        // openSettingsPane started the settings activity from the main activity; its intent is
        // taken from the shadow and the activity is built from it.
        Intent pane = shadowOf(a).getNextStartedActivity();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, pane).setup().get();
        ViewGroup editor = s.findViewById(R.id.usual_sites_image);
        // A tap on a tile in the editor opens the edit dialog; the positive button keeps the URL
        // since only the name is filled.
        tile(editor, 3).performClick();
        answer("Yours", null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yours", name(3));
        tile(editor, 3).performClick();
        // The neutral button deletes the site, which leaves the entry at index 3 with an empty url
        // rather than shifting the list.
        answer(null, null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", ((JsonObject) DalvaTraHolder.manager.siteList.get(3)).get("url").getAsString());

        // swap by drag: a long press lifts the first site, the drop lands on the third
        String third = name(2);
        // The long press starts a drag; the local state the platform keeps for it is read from the
        // view root so each event below can carry it.
        tile(editor, 0).performLongClick();
        Object lifted = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(editor, "getViewRootImpl"), "mLocalDragState");
        ViewGroup target = tile(editor, 2);
        // Started, entered and drop go to tile 2 in the order a real drag delivers them, each with
        // the lifted state.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(lifted).build());
        }
        // After the swap tile 0 shows the old third name and tile 2 the first default name; child
        // 1 of a tile is its label.
        assertEquals(third, ((TextView) tile(editor, 0).getChildAt(1)).getText().toString());
        assertEquals(a.getString(2131821311), ((TextView) tile(editor, 2).getChildAt(1)).getText().toString());
        // The saved file must hold the same order under elements, so the swap reached the file and
        // not only the views.
        JsonArray saved = JsonParser.parseString(new String(Files.readAllBytes(new File(a.getFilesDir(), "dalvatra.json").toPath()), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("elements");
        assertEquals(third, saved.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(a.getString(2131821311), saved.get(2).getAsJsonObject().get("name").getAsString());
    }
}
