/*
 * Holds shared helpers and one end-to-end test for the search screen, run against a StubServer
 * started before and stopped after each test. openSearchScreen asks the browser for an empty
 * search and builds the screen from the started intent. waitFor polls a condition while running
 * main-looper tasks, and suggestionRows flattens the suggestion container into its text views. The
 * other job tests import these helpers statically, so their signatures and package-private access
 * matter to those tests too.
 */
package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import local.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen opened from the browser: typing, suggestions, search or go, search history. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchJobTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        Locale.setDefault(Locale.JAPAN); // the default engine asks the plain-text suggestion service
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Checks up to 1000 times, idling the main looper and sleeping 20 ms between checks, so a
     * condition gets about 20 seconds of sleep while background threads post results. A last idle
     * and check then fail with an AssertionError if the condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * The empty string opens the screen with nothing typed; other started intents are skipped
     * until the search screen's, and if it never comes the loop ends with a NullPointerException.
     */
    static WebSearchActivity openSearchScreen(MainActivity a) {
        a.openWebSearch("");
        Intent intent;
        do {
            intent = shadowOf(a).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(WebSearchActivity.class.getName()));
        return Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
    }

    static ArrayList<TextView> suggestionRows(WebSearchActivity s) {
        ArrayList<TextView> words = new ArrayList<>();
        collect(s.suggestionsHelper.container, words);
        return words;
    }

    /**
     * Depth-first walk that adds v itself when it is a TextView, then the text views of its
     * children in order, so rows come out as laid out in the container.
     */
    private static void collect(View v, ArrayList<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static String currentUrl() {
        // Read at call time, this may be null before the tab has loaded anything, which is why
        // callers test for null before contains.
        return TabManager.instance.getCurrentTab().controller.url;
    }

    @Test
    public void typeSearchOrGoAndClearHistory() throws Exception {
        MainActivity a = AppStart.startBrowser();
        // The stub service will answer with these two words, both matching the prefix typed later.
        server.suggest.addWords("weather", "web browser");

        // search or go: a word becomes a search with the default engine, stored in the history
        WebSearchActivity s = openSearchScreen(a);
        s.searchInput.setText("weekend");
        // Submitting finishes the screen, as the isFinishing check confirms, so each later case
        // opens a new one.
        s.findViewById(R.id.search_type_toggle_button).performClick();
        waitFor(() -> currentUrl() != null && currentUrl().contains("weekend"));
        assertTrue(s.isFinishing());

        // a URL opens as it is
        s = openSearchScreen(a);
        s.searchInput.setText("example.org/page");
        assertTrue(s.searchEnabled);
        s.findViewById(R.id.search_type_toggle_button).performClick();
        waitFor(() -> "http://example.org/page".equals(currentUrl()));

        // typing shows the history word first, then the service's suggestions
        s = openSearchScreen(a);
        // A fixed copy for the lambdas, since s is reassigned between cases and a lambda can
        // capture only an effectively final variable.
        WebSearchActivity screen = s;
        s.searchInput.setText("we");
        // Three rows are awaited: 'weekend', saved to the search history by the first case, then
        // the two service words.
        waitFor(() -> suggestionRows(screen).size() == 3);
        // the toggle sits within the toolbar's row, and an engine's name shows whole in its row
        assertTrue(s.findViewById(R.id.search_type_toggle_button).getTop() > 0);
        TextView name = ((ViewGroup) s.findViewById(R.id.websearch_dropdown_list)).getChildAt(0).findViewById(R.id.text_engine);
        int shown = name.getHeight();
        // Measuring at the current width with unlimited height gives the height the name needs for
        // all its lines. A laid-out height at least that large means no line is cut off.
        name.measure(View.MeasureSpec.makeMeasureSpec(name.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(shown > 0 && shown >= name.getMeasuredHeight());
        ArrayList<TextView> rows = suggestionRows(s);
        assertEquals("weekend", rows.get(0).getText().toString());
        assertEquals("weather", rows.get(1).getText().toString());

        // clear the history: the list reloads with the service's words alone
        s.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_clear_history));
        waitFor(() -> suggestionRows(screen).size() == 2);
        rows = suggestionRows(s);
        // A long press copies the row's word into the box as it is; the plain tap after it
        // replaces the box with the word plus a trailing space.
        rows.get(1).performLongClick();
        assertEquals("web browser", s.searchInput.getText().toString());
        rows.get(0).performClick();
        assertEquals("weather ", s.searchInput.getText().toString());
    }
}
