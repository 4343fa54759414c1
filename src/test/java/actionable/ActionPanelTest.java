package actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel button, its cell-grid editor and the overlay panel: the toolbar's panel button shows the cells, each cell runs its action. */
@RunWith(RobolectricTestRunner.class)
public class ActionPanelTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup openPanel(MainActivity a) {
        a.browserLayout.bottomBar.container.getChildAt(0).performClick();
        idle();
        return (ViewGroup) a.backPressHandler.overlayView;
    }

    static View cell(ViewGroup grid, String label) {
        for (int r = 0; r < grid.getChildCount() - 1; r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ViewGroup c = (ViewGroup) row.getChildAt(i);
                if (label.equals(((TextView) c.getChildAt(1)).getText().toString())) return c;
            }
        }
        throw new AssertionError(label);
    }

    /** The clickable view holding the label. */
    public static View labelled(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = labelled(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void panelButtonShowsCellsEachRunsAndEditOpensGrid() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // The overlay panel opens from its toolbar button (wide enough for a finger), above the bottom bar, and closes on back.
        ViewGroup bar = a.browserLayout.bottomBar.container;
        assertTrue(bar.getChildAt(0).getWidth() >= app.util2.AppUtils.dpToPx(40));
        ViewGroup grid = openPanel(a);
        assertNotNull(grid);
        int[] panelAt = new int[2], barAt = new int[2];
        grid.getLocationInWindow(panelAt);
        bar.getLocationInWindow(barAt);
        assertTrue(grid.getHeight() > 0 && panelAt[1] + grid.getHeight() <= barAt[1]);
        assertEquals(grid, a.getContentView().getChildAt(a.getContentView().getChildCount() - 1));
        a.onBackPressed();
        assertNull(a.backPressHandler.overlayView);
        assertEquals(-1, a.getContentView().indexOfChild(grid));

        // As in the cell editor, the panel's first row (Back first) is its bottom one.
        grid = openPanel(a);
        assertEquals("Back", ((TextView) ((ViewGroup) ((ViewGroup) grid.getChildAt(grid.getChildCount() - 2)).getChildAt(0)).getChildAt(1)).getText().toString());
        a.onBackPressed();

        // Full screen toggles fullscreen, twice back to normal.
        cell(openPanel(a), "Full screen").performClick();
        idle();
        assertTrue(a.isFullscreenActive());
        cell(openPanel(a), "Full screen").performClick();
        idle();
        assertFalse(a.isFullscreenActive());

        // Search and Tab groups open their screens.
        cell(openPanel(a), "Search").performClick();
        idle();
        assertEquals(com.seldetra.sleipnir.websearch.WebSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        cell(openPanel(a), "Tab groups").performClick();
        idle();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("GroupActivity"));

        // User agent: the agent chosen from the list is set on the tab's page.
        cell(openPanel(a), "User agent").performClick();
        idle();
        android.widget.ListView agents = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        agents.performItemClick(agents.getChildAt(3), 3, 3);
        idle();
        assertEquals(app.urlrule.UrlRule.userAgentAt(3), TabManager.instance.getCurrentTab().controller.holder.webView.getSettings().getUserAgentString());

        // New tab: a tab opens after the current one and is shown; the panel closes after the action.
        int tabs = TabManager.instance.currentGroup.tabs.size();
        int current = TabManager.instance.currentGroup.activeIndex;
        cell(openPanel(a), "New tab").performClick();
        idle();
        assertEquals(tabs + 1, TabManager.instance.currentGroup.tabs.size());
        assertEquals(TabManager.instance.currentGroup.tabs.get(current + 1), TabManager.instance.getCurrentTab());
        assertNull(a.backPressHandler.overlayView);

        // The panel's edit control opens the cell-grid editor with the panel's cells.
        grid = openPanel(a);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        idle();
        assertNull(a.backPressHandler.overlayView);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        SettingsActivity s = c.get();
        idle();
        CellGridFragment editor = (CellGridFragment) s.getSupportFragmentManager().findFragmentById(com.seldetra.sleipnir.R.id.content_frame);
        assertEquals(12, editor.cells.size());
        assertEquals("NEW_TAB", ((CellHolder) editor.cells.get(10)).inheritor.json.get("_TYPE").getAsString());
        // Tapping a cell (shown, with a height) offers its choices; its settings can keep the panel open after it runs.
        assertTrue(labelled(editor.gridLayout, "New tab").getHeight() > 0);
        labelled(editor.gridLayout, "New tab").performClick();
        idle();
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        idle();
        assertEquals("Keep the panel open", ((TextView) ((ViewGroup) s.findViewById(com.seldetra.sleipnir.R.id.layout_known_types)).getChildAt(1)).getText().toString());
        s.onBackPressed();
        idle();
        // Clear empties the cell and the panel button is saved on pause.
        labelled(editor.gridLayout, "New tab").performClick();
        idle();
        choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        idle();
        assertFalse(((CellHolder) editor.cells.get(10)).inheritor.isValid());
        c.pause();
        CustomButtonHolder.store.executor.submit(new ListCopyTask(0, CustomButtonHolder.store)).get();
        String cells = ((CustomButton) CustomButtonHolder.store.buttons.get(0)).json.get("CELLS").toString();
        assertFalse(cells, cells.contains("NEW_TAB"));
    }
}
