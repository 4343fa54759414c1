package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The bookmark and history screen from the browser's menu. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreenTest {

    static BookmarkHistoryActivity openScreen() {
        MainActivity a = AppStart.startBrowser();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bookmarks));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void j1_menuOpensTheThreePages() {
        BookmarkHistoryActivity screen = openScreen();
        assertEquals(3, screen.pager.getAdapter().getCount());
        assertTrue(screen.pages.get(0) instanceof app.bookmark.BookmarkFragment2);
    }
}
