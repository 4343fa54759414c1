/*
 * Fills history.db past its limit through one store, then opens a second store on the same file
 * and checks what opening removed. The rows are written straight into the first store's database
 * in one transaction: 16390 elements rows and two favicon rows with fav_ref 0. Opening again must
 * leave 16384 rows with the six oldest gone, and one favicon.
 */
package app.bookmarks;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.util2.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening history.db keeps the 16384 newest entries and drops favicons nothing refers to. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPruneTest {

    @Test
    public void reopeningPrunesOldEntriesAndOrphanFavicons() {
        // The stores here are built directly rather than through app start-up, so the context is
        // set by hand first.
        AppUtils.context = RuntimeEnvironment.getApplication();
        ElementStore first = new ElementStore();
        // Waiting for an empty task lets the store's queued opening work finish before database is
        // read.
        first.tasks.submit(() -> null).get();
        SQLiteDatabase db = first.database;
        db.beginTransaction();
        // add_time and visit_time both equal i, so the oldest rows have visit_time 0 to 5, and
        // 16390 - 16384 = 6 rows are over the limit.
        for (int i = 0; i < 16390; i++) {
            db.execSQL("INSERT INTO elements (name,url,settled,add_time,visit_time,visit_count) VALUES (?,?,1,?,?,1)",
                    new Object[] {"p" + i, "https://example.com/" + i, i, i});
        }
        // This favicon shares its URL with the newest entry; the next one names a URL no entry
        // has.
        db.execSQL("INSERT INTO favicon (fav_icon,fav_url,fav_ref) VALUES (?,?,0)", new Object[] {new byte[] {1}, "https://example.com/16389"});
        db.execSQL("INSERT INTO favicon (fav_icon,fav_url,fav_ref) VALUES (?,?,0)", new Object[] {new byte[] {1}, "https://gone.example/"});
        db.setTransactionSuccessful();
        db.endTransaction();

        ElementStore reopened = new ElementStore();
        reopened.tasks.submit(() -> null).get();

        // 16390 - 6 = 16384, and none with visit_time 0 to 5 remain, so the rows dropped are the
        // oldest by visit time.
        assertEquals(16384, DatabaseUtils.queryNumEntries(reopened.database, "elements"));
        assertEquals(0, DatabaseUtils.queryNumEntries(reopened.database, "elements", "visit_time < 6", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(reopened.database, "favicon"));
    }
}
