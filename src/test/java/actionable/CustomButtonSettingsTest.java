/*
 * Walks the default custom-button list on a first start: it checks the three default rows, then
 * disables, edits, adds, deletes and drags rows. After each change it reads custombutton.json to
 * see what was saved. A save happens only when the screen pauses, so each pause is followed by
 * settle before the file is read, and by resume before the next step.
 */
package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import settings.actions.SettingsCategory;

/** The custom-button list from the first start: enable, edit, add by category, delete, saved to custombutton.json. */
@RunWith(RobolectricTestRunner.class)
public class CustomButtonSettingsTest {
    /**
     * Same as ButtonListScreen.settle: waits for a ListCopyTask on the store's executor, then
     * drains the main looper.
     */
    static void settle() throws Exception {
        CustomButtonStore store = CustomButtonHolder.store;
        store.executor.submit(new ListCopyTask(0, store)).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt indexes the list's laid-out row views, which match adapter positions only while
     * the list is unscrolled.
     */
    static String caption(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.cap)).getText().toString();
    }

    @Test
    public void defaultsListEditAddAndSave() throws Exception {
        MainActivity a = AppStart.startBrowser();
        Intent intent = new Intent(a, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.CUSTOM_BUTTONS);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settle();
        SettingsActivity s = c.get();
        ListView list = s.findViewById(R.id.listview);
        // A first start lists the default panel, fullscreen and tab-bar buttons.
        assertEquals(3, list.getChildCount());
        assertEquals("Panel", caption(list, 0));
        assertEquals("Full screen", caption(list, 1));
        assertEquals("Tab bar", caption(list, 2));
        // The tab-bar row hides its check box, so it is the one default that can't be disabled.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.check).getVisibility());

        // Disabling a button is saved to custombutton.json when the screen pauses.
        ((CheckBox) list.getChildAt(1).findViewById(R.id.check)).performClick();
        // Pausing writes the list; settle then waits for the store's worker before the file is
        // read.
        c.pause();
        settle();
        File file = new File(a.getFilesDir(), "custombutton.json");
        String saved = new String(Files.readAllBytes(file.toPath()));
        // The saved JSON has the flag with no space after the colon; on failure the message shows
        // the whole file.
        assertTrue(saved, saved.contains("\"CB_ENABLED\":false"));
        // Resumes the screen so the following clicks reach an active activity.
        c.resume();

        // Editing a button opens its settings page; OK hands the edit back to the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor page shows the edited button's caption as its title.
        assertEquals("Full screen", s.getSupportActionBar().getTitle().toString());
        s.findViewById(R.id.action_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still three rows: confirming an edit of an existing row replaces it rather than
        // appending one.
        assertEquals(3, list.getAdapter().getCount());

        // Add opens the type chooser by category; a child opens its editor and OK appends it.
        s.findViewById(R.id.settings_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the chooser, added above the list page's view at index 0.
        ExpandableListView chooser = (ExpandableListView) ((android.view.ViewGroup) s.findViewById(R.id.content_frame)).getChildAt(1);
        assertTrue(chooser.getExpandableListAdapter().getGroupCount() > 1);
        chooser.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        Object child = chooser.getExpandableListAdapter().getChild(0, 0);
        // With group 0 expanded, flat position 1 is its first child (position 0 is the group row),
        // the same child read just before.
        chooser.performItemClick(chooser.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's title is the chosen type's label, showing that the right editor opened.
        assertEquals(((MainActivity2) child).getLabel(false).toString(), s.getSupportActionBar().getTitle().toString());
        s.findViewById(R.id.action_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());
        // The new button is appended after the three existing rows, at index 3.
        assertEquals(child, ((CustomButton) list.getAdapter().getItem(3)).activity);

        // A long press offers deletion (never for the tab bar); OK removes the row, saved on pause.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2));
        // Row 2 is the tab bar, whose long press returns false and offers nothing; row 1 is Full
        // screen, whose dialog the positive button confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        c.pause();
        settle();
        saved = new String(Files.readAllBytes(file.toPath()));
        // The saved file holds the rows under ACTIONABLES, each with its type under _TYPE.
        com.google.gson.JsonArray rows = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("ACTIONABLES");
        assertEquals(3, rows.size());
        // With Full screen gone, the saved order is panel, tab bar, added button, so the tab bar
        // sits at index 1.
        assertEquals("_TAB_BAR", rows.get(1).getAsJsonObject().get("_TYPE").getAsString());
        c.resume();

        // Dragging the last row by its (drawn) handle onto the first reorders the list, saved on pause.
        shadowOf(Looper.getMainLooper()).idle();
        // The handle needs a drawn background; the drag below starts from it.
        assertTrue(list.getChildAt(2).findViewById(R.id.btn_drag).getBackground() != null);
        long t = android.os.SystemClock.uptimeMillis();
        // obtain(downTime, eventTime, action 0 = ACTION_DOWN, x 1, y 1, meta 0): a down on the
        // handle of the last row, the added button.
        list.getChildAt(2).findViewById(R.id.btn_drag).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 1, 1, 0));
        // One pixel below the first row's top falls inside row 0.
        float y = list.getChildAt(0).getTop() + 1;
        // The move and the up go to the list itself, which follows the drag once the handle has
        // taken the down.
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 1, y, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The dragged button now heads the list.
        assertEquals(child, ((CustomButton) list.getAdapter().getItem(0)).activity);
        c.pause();
        settle();
        rows = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(file.toPath()))).getAsJsonObject().getAsJsonArray("ACTIONABLES");
        // name() is the enum constant's name, which is saved as the first row's _TYPE.
        assertEquals(((MainActivity2) child).name(), rows.get(0).getAsJsonObject().get("_TYPE").getAsString());
    }
}
