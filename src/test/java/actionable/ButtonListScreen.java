/*
 * Helpers that drive the custom-button settings screen the way a user does. open starts
 * SettingsActivity straight on the CUSTOM_BUTTONS pane and settles it. top returns the view of the
 * newest page. choose finds a type in the chooser's adapter, expands its group and clicks the row
 * at its flat position. Tests call settle after any step that touches the button store, so the
 * screen and the store agree before the next assertion.
 */
package actionable;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import settings.actions.SettingsCategory;

/** Drives the toolbar-button settings screen as a user does. */
final class ButtonListScreen {
    /**
     * Blocks until a ListCopyTask submitted to the store's executor has finished, then runs
     * everything pending on the main looper.
     */
    static void settle() throws Exception {
        CustomButtonStore store = CustomButtonHolder.store;
        store.executor.submit(new ListCopyTask(0, store)).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<SettingsActivity> open(MainActivity a) throws Exception {
        // The KEY_PANE extra opens the custom-buttons pane directly instead of the category list.
        Intent intent = new Intent(a, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.CUSTOM_BUTTONS);
        // setup() takes the activity through create, start and resume, so its list is laid out
        // before settle.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settle();
        return c;
    }

    /** The view of the page on top (the pages below stay in the frame, hidden). */
    static android.view.View top(SettingsActivity s) {
        java.util.List<androidx.fragment.app.Fragment> pages = s.getSupportFragmentManager().getFragments();
        // The fragment listed last is taken as the page on top; the earlier pages keep their views
        // in the frame.
        return pages.get(pages.size() - 1).getView();
    }

    /** Picks a type in the chooser on screen (the fragment last put in the content frame). */
    static void choose(SettingsActivity s, MainActivity2 type) {
        ViewGroup frame = s.findViewById(R.id.content_frame);
        // The chooser is the frame's last child, the view added by the newest fragment.
        ExpandableListView chooser = (ExpandableListView) frame.getChildAt(frame.getChildCount() - 1);
        TabGroupAdapter adapter = (TabGroupAdapter) chooser.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c) == type) {
                    // A child of a collapsed group has no visible row, so the group is expanded
                    // before its flat position is read.
                    chooser.expandGroup(g);
                    // The flat position counts group rows and the visible children before it. For
                    // example, with group 0 expanded, child (0, 1) is flat position 2.
                    int flat = chooser.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    chooser.performItemClick(null, flat, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // The test fails with the type as its message when no group of the adapter lists it.
        throw new AssertionError(type);
    }
}
