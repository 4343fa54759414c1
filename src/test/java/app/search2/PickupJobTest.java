/*
 * Checks pick-up mode on the search screen against a local stub server. Text set as the browser's
 * pending pick-up text is acted on when the browser resumes, and the search screen then opens with
 * its pick-up buttons. After the confirmation dialog, the phrases returned by the server appear as
 * text views. The server is stopped in finally, so a failed assert does not leave it running.
 */
package app.search2;

import static app.search2.WebSearchJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;

import local.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Text handed to the browser opens the search screen in pick-up mode, split into phrases by the phrase service. */
@RunWith(RobolectricTestRunner.class)
public class PickupJobTest {
    /**
     * Adds to out, and returns it, the text of v and of every TextView below it. Parents come
     * before children and siblings in child order, so the list follows layout order; a view that
     * is neither adds nothing.
     */
    private static ArrayList<String> words(View v, ArrayList<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void pickUpPhrasesAfterTheConfirmation() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity a = AppStart.startBrowser();
            MainActivity.pendingPickupText = "Tokyo weather, Tokyo tower";
            // The pause and resume cycle lets the browser act on the pending text, and the loop
            // below relies on it having started the search screen.
            AppStart.controller.pause().resume();
            Intent intent;
            // Intents are drained until the search screen's turns up; any started before it are
            // skipped.
            do {
                intent = shadowOf(a).getNextStartedActivity();
            } while (!intent.getComponent().getClassName().equals(WebSearchActivity.class.getName()));
            WebSearchActivity s = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, s.findViewById(R.id.buttons_pickup).getVisibility());

            // the confirmation comes first; its OK sends the text to the phrase service
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The phrase service answers off the main thread, so the container is polled until it
            // holds text. The expected list then holds each phrase once, so the repeated 'Tokyo'
            // is shown a single time.
            waitFor(() -> !words(s.pickupHandler.container, new ArrayList<>()).isEmpty());
            ArrayList<String> shown = words(s.pickupHandler.container, new ArrayList<>());
            assertEquals(Arrays.asList("Tokyo", "weather", "tower"), shown);

            // tapping a phrase adds it to the box
            s.searchInput.setText("");
            // The container's first child is a row group, and that group's first child is the
            // 'Tokyo' phrase.
            TextView tokyo = (TextView) ((ViewGroup) s.pickupHandler.container.getChildAt(0)).getChildAt(0);
            tokyo.performClick();
            assertEquals("Tokyo ", s.searchInput.getText().toString());

            // the second tab shows every word of the parse, in order
            s.findViewById(R.id.button_share).performClick();
            // A second dialog is answered only when one other than the first confirmation is
            // showing, so the step works whether or not the share button asks again.
            if (ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Unlike the first view, repeats and the comma are kept here, which is why five items
            // are awaited.
            waitFor(() -> words(s.pickupHandler.container, new ArrayList<>()).size() == 5);
            assertEquals(Arrays.asList("Tokyo", "weather", ",", "Tokyo", "tower"), words(s.pickupHandler.container, new ArrayList<>()));
        } finally {
            server.stop();
        }
    }
}
