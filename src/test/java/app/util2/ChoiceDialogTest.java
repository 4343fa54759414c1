/*
 * Builds a three-item ChoiceDialogHelper on a bare AppCompatActivity, with the middle item's flag
 * false, shows it and taps the second visible row. Each action only bumps its own slot in runs, so
 * the counts show which action ran.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.seldetra.sleipnir.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A long-press menu (ChoiceDialogHelper) runs the action of the item tapped, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {
    @Test
    public void tappedItemRunsItsAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One counter per item, in the order the items are added.
        final int[] runs = new int[3];
        ChoiceDialogHelper helper = new ChoiceDialogHelper(activity, "Page");
        helper.addItem(R.string.app_copy_url, () -> runs[0]++, true);
        // A skipped item leaves no row, so the rows below it move up.
        helper.addItem(R.string.delete, () -> runs[1]++, false);
        helper.addItem(R.string.app_share, () -> runs[2]++, true);
        helper.show();

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows: only the items added with true appear.
        assertEquals(2, list.getCount());
        // Position 1 is the share item, because the delete item left no row between it and copy.
        shadowOf(list).performItemClick(1);
        // Idling first lets an action posted to the main thread run before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, runs[0]);
        assertEquals(0, runs[1]);
        assertEquals(1, runs[2]);
    }
}
