package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The tab-list screen shows every group; "+" opens a tab in that group; edit closes the group's tabs; drag moves a tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupActivityTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupListAddAndCloseGroupTabs() {
        AppStart.startBrowser();
        TabManager m = TabManager.instance;
        TabGroup second = m.groups.get(1);
        assertTrue(second != m.currentGroup);

        GroupActivity list = Robolectric.buildActivity(GroupActivity.class).setup().get();
        idle();
        assertEquals(m.groups.size(), ((LinearLayout) list.findViewById(2131296575)).getChildCount());
        // Each tab's item shows its title, whole.
        for (TabGroup group : m.groups)
            for (Object each : group.tabs) {
                TextView title = ((Tab) each).toolbarHolder.tabHolder.titleView;
                assertEquals(((Tab) each).getTitle(), title.getText().toString());
                assertTrue(title.getHeight() >= title.getLineHeight());
            }

        // Drag: a long press lifts a tab's item; released over another group's row, the tab moves there.
        Tab moved = (Tab) m.currentGroup.tabs.getFirst();
        TabGroup third = m.groups.get(2);
        View item = moved.toolbarHolder.tabHolder.root;
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        Rect row = new Rect();
        assertTrue(third.rootLayout.getGlobalVisibleRect(row));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, row.centerX(), row.centerY(), 0));
        idle();
        assertSame(third, moved.getManager());
        assertTrue(third.tabs.contains(moved));

        // "+" of another group opens a tab there, makes that group current and leaves the screen.
        int before = second.tabs.size();
        second.rootLayout.findViewById(2131296708).performClick();
        idle();
        assertEquals(before + 1, second.tabs.size());
        assertSame(second, m.currentGroup);
        assertTrue(list.isFinishing());

        // Edit → "yes" closes the group's tabs.
        GroupActivity again = Robolectric.buildActivity(GroupActivity.class).setup().get();
        idle();
        second.rootLayout.findViewById(2131296424).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, second.tabs.size());
    }

}
