/*
 * Checks that JsShareHandler, given text and subject arguments, shows a confirmation dialog whose
 * message puts the subject on its own line above the text.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.settings.BaseActivity;

/** A page script's SLEX_shareText call asks before sharing. */
@RunWith(RobolectricTestRunner.class)
public class ScriptShareCallTest {
    /**
     * Host exists only so that a BaseActivity is created and set up before the handler runs.
     */
    public static class Host extends BaseActivity {
    }

    @Test
    public void shareTextConfirmShowsSubjectLineThenText() {
        Robolectric.buildActivity(Host.class).setup();
        JsonObject args = new JsonObject();
        args.addProperty("text", "Body");
        args.addProperty("subject", "Hi");

        new JsShareHandler(1).handle(null, args);
        // Idling runs whatever the handler posted to the main thread before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // Subject "Hi" and text "Body" join as "Hi\nBody".
        assertEquals("Hi\nBody", message.getText().toString());
    }
}
