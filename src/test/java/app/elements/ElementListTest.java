/*
 * Puts two scripts straight into the script database, one with a latest_version and one without,
 * then builds the extensions list adapter and checks its row order. The adapter fills itself
 * asynchronously, so the test idles the main looper until rows appear or five seconds pass. Four
 * rows are expected: the updatable script at 1, a text row at 2 with its own heading, then the
 * plain script at 3.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppUtils;

/** The extensions list: scripts with an update first, under their own heading, then the rest. */
@RunWith(RobolectricTestRunner.class)
public class ElementListTest {
    /**
     * Runs on the database's task queue and waits, so the row exists before the adapter is built;
     * a null latestVersion stores NULL in that column.
     */
    private static void insert(ScriptDatabase db, String name, String latestVersion) throws Exception {
        db.taskQueue.submit(() -> {
            ContentValues v = new ContentValues();
            v.put("name", name);
            v.put("author", "a");
            v.put("description", "d");
            v.put("version", "1");
            v.put("requires", "");
            v.put("code", "void 0;");
            v.put("latest_version", latestVersion);
            v.put("enabled", 1);
            return db.database.insert("elements", null, v);
        }).get();
    }

    @Test
    public void updatableScriptsAreListedFirst() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ScriptDatabase db = DatabaseHolder.database;
        insert(db, "Plain", null);
        insert(db, "Updatable", "2");

        ElementListAdapter adapter = new ElementListAdapter();
        long end = System.currentTimeMillis() + 5000;
        // Ends as soon as any row is there, or after five seconds, so the count check below also
        // fails on a slow load.
        while (adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Two scripts and the rows placed around them make 4; row 0 isn't checked here.
        assertEquals(4, adapter.getCount());
        assertEquals("Updatable", ((ElementRow) adapter.getItem(1)).element.title);
        assertEquals(2131820885, ((TextRow) adapter.getItem(2)).textRes);
        assertEquals("Plain", ((ElementRow) adapter.getItem(3)).element.title);
    }
}
