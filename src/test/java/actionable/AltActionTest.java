package actionable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.actions.BackupHolder;

/** A button's long-press alternative action, set in its editor and run from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class AltActionTest {
    @Test
    public void altActionEditedThenRunOnLongPress() throws Exception {
        MainActivity a = AppStart.startBrowser();
        ActivityController<SettingsActivity> c = ButtonListScreen.open(a);
        SettingsActivity s = c.get();
        ListView list = s.findViewById(R.id.listview);
        // Edit the panel button: its alternative action becomes "new tab".
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.button_add_for_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonListScreen.choose(s, MainActivity2.NEW_TAB);
        ButtonListScreen.top(s).findViewById(R.id.action_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New tab", ((Button) s.findViewById(R.id.button_add_for_toolbar)).getText().toString());
        s.findViewById(R.id.action_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        ButtonListScreen.settle();

        // Back on the browser the toolbar is laid out again (as after the settings screen); a long
        // press on the panel button opens a tab.
        AppStart.controller.pause().resume();
        BackupHolder.backup.onRestoreDone();
        ButtonListScreen.settle();
        int tabs = TabManager.instance.currentGroup.tabs.size();
        a.browserLayout.bottomBar.container.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs + 1, TabManager.instance.currentGroup.tabs.size());
    }
}
