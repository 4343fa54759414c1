/*
 * Drives the bookmark and history screen through Robolectric. It starts the browser, picks the
 * launch intent for that screen out of the started activities, and builds the screen from it with
 * the history page requested. It then checks that text typed into the options menu's search view
 * reaches the search query of whichever page is current. The main looper is idled after each step
 * so posted work runs before the asserts.
 */
package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import app.search.SearchActivity;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search action of the bookmark and history screen, opened from the browser. */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchJobTest {
    @Test
    public void searchActionOnTheHistoryAndBookmarkPages() {
        AppStart.startBrowser();
        BookmarkHistoryActivity.launch();
        // Other activities may start before this screen, so intents are drained from the
        // application's queue until one names this class. If none does, getNextStartedActivity
        // returns null and the loop fails with a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(BookmarkHistoryActivity.class.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The extra asks for the history page, and setup runs the screen up to resumed, so its
        // options menu exists for the lookups below.
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class,
                intent.putExtra("LAUNCH_HISTORY", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.pager);
        // The page is taken by the pager's current index, so the query check hits whatever page
        // the extra selected.
        SearchActivity history = (SearchActivity) screen.pages.get(pager.getCurrentItem());

        Menu menu = shadowOf(screen).getOptionsMenu();
        MenuItem search = menu.findItem(R.id.action_search);
        // The action view is expanded before its query is set; false sets the text without
        // submitting it.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("example", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("example", history.searchQuery);
        assertTrue(search.isActionViewExpanded());
        // Collapsing before the page switch leaves the search item closed, so the next page starts
        // unexpanded.
        search.collapseActionView();

        // the label tree (bookmark) page has the same search action
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity labels = (SearchActivity) screen.pages.get(1);
        // The item is looked up again from the current options menu rather than reusing the
        // earlier reference.
        search = shadowOf(screen).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("label", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("label", labels.searchQuery);
    }
}
