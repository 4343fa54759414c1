/*
 * Exercises the search screen's clipboard row, voice button and engine rows, reusing
 * openSearchScreen, waitFor and currentUrl from WebSearchJobTest. Each case opens a fresh search
 * screen from the same browser activity and checks where the result lands. For searches in the
 * browser that is the current tab's URL; when an engine hands off to an external app or its store
 * page, it is the next started intent. Each test sets the default locale to Japan before starting
 * the browser, as WebSearchJobTest does.
 */
package app.search2;

import static app.search2.WebSearchJobTest.currentUrl;
import static app.search2.WebSearchJobTest.openSearchScreen;
import static app.search2.WebSearchJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The search screen's buttons and engine rows, opened from the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchButtonsJobTest {
    /**
     * Returns the dropdown row whose text_engine view reads the localized name of nameRes.
     * contentEquals compares by characters, so a styled CharSequence still matches. Rows without
     * that view are skipped, and an absent engine fails with its name as the message.
     */
    private static View engineRow(WebSearchActivity s, int nameRes) {
        ViewGroup list = s.findViewById(R.id.websearch_dropdown_list);
        String name = s.getString(nameRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_engine);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void buttonsClipboardVoiceAndEngineChoice() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        MainActivity a = AppStart.startBrowser();

        // the clipboard row opens the copied URL
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "https://example.org/copied"));
        // The clip is set before the screen opens, and the visibility check right after setup
        // shows the row already reflects it.
        WebSearchActivity s = openSearchScreen(a);
        View clipboard = s.findViewById(R.id.websearch_clipboard_layout);
        assertEquals(View.VISIBLE, clipboard.getVisibility());
        clipboard.performClick();
        // Tapping the clipboard row loads the copied URL unchanged in the current tab.
        waitFor(() -> "https://example.org/copied".equals(currentUrl()));

        // voice search: the recognizer's words are searched
        s = openSearchScreen(a);
        // On a freshly opened, empty screen this button starts speech recognition, as the
        // started-for-result intent checked next shows.
        s.findViewById(R.id.img_btn_clear).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", voice.intent.getAction());
        // The recognizer's reply is delivered as a result intent carrying the word list. The
        // screen joins the words into one query, which the URL carries form-encoded as
        // 'tokyo+tower'.
        shadowOf(s).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList("tokyo", "tower"))));
        waitFor(() -> currentUrl() != null && currentUrl().contains("tokyo+tower"));

        // engine choice: the typed word is searched with the chosen engine
        s = openSearchScreen(a);
        // The typed word stays in the box, and tapping an engine row searches it with that engine
        // instead of the default one.
        s.searchInput.setText("kyoto");
        engineRow(s, R.string.WIKIPEDIA_TITLE).performClick();
        waitFor(() -> currentUrl().endsWith("android.php?eng=w&q=kyoto"));
    }

    @Test
    public void openInTheEnginesAppOrItsStorePage() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        MainActivity a = AppStart.startBrowser();
        // Package of the engine's app, used both for the store link checked first and for the
        // installed activity registered later.
        String shop = "com.amazon.mShop.android.shopping";

        // without the app its store page opens
        WebSearchActivity s = openSearchScreen(a);
        s.searchInput.setText("camera");
        // With no activity registered for that package, the tap starts the store's details page
        // for it instead of a search.
        engineRow(s, R.string.AMAZON_JP_TITLE).performClick();
        WebSearchActivity screen = s;
        // The start may come after background work, so the queue is polled with peek, which leaves
        // the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent store = shadowOf(s).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + shop, store.getDataString());

        // with the app installed the search opens in it
        ComponentName app = new ComponentName(shop, shop + ".Main");
        // Registering an activity for the package with a VIEW filter on https makes the package
        // manager resolve https links to it. The screen takes this to mean the app is installed.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, filter);
        // The same screen and typed word are reused, so this tap differs from the first only by
        // the registered app.
        engineRow(s, R.string.AMAZON_JP_TITLE).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent inApp = shadowOf(s).getNextStartedActivity();
        assertEquals(shop, inApp.getPackage());
        assertTrue(inApp.getDataString().contains("camera"));
    }
}
