/*
 * Exercises the thumbnail cache under Robolectric. It starts the browser, posts thumbnail tasks to
 * the cache's worker and polls the `elements` table until the rows appear. It then checks that the
 * first cell of the start-page grid gets a drawable. Finally it builds a second ThumbnailCache and
 * counts which rows are left.
 */
package app.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.main.MainActivity;

import font.TaskRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.aboutblank.StartPageTest;

/** Page thumbnails are stored, shown on the usual-sites grid and pruned on the next start. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {
    /**
     * Counts rows in `elements` that match where/args (null/null counts every row). It runs
     * queryNumEntries as a task on the same worker that receives the posted inserts and blocks on
     * the future's result, which is cast back to Long.
     */
    static long count(ThumbnailCache cache, String where, String[] args) {
        return (Long) cache.worker.submit(() -> DatabaseUtils.queryNumEntries(cache.db, "elements", where, args)).get();
    }

    @Test
    public void thumbnailsStoredShownAndPruned() throws Exception {
        MainActivity a = AppStart.startBrowser();
        String url = a.getString(2131821312);
        ThumbnailCache cache = CacheHolder.cache;
        // what a tab posts once its page has loaded
        cache.worker.post(new TaskRunnable(cache, url, Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565), 14));
        StartPageTest.waitFor(() -> count(cache, "url=?", new String[] {url}) == 1);
        Thread.sleep(5);
        // These 51 distinct URLs plus the start page's row make 52 rows in all. That is one more
        // than the 1 usual site plus the 50 newest others that are meant to survive.
        for (int i = 0; i < 51; i++) {
            cache.worker.post(new TaskRunnable(cache, "http://p" + i + ".example/", Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565), 14));
        }
        StartPageTest.waitFor(() -> count(cache, null, null) == 52);

        ViewGroup grid = StartPageTest.bind(a.browserLayout.bottomToolbar, 0).container;
        // The image is three levels down: grid cell 0, then its first child, then that child's
        // first child.
        ImageView thumb = (ImageView) ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(0);
        StartPageTest.waitFor(() -> thumb.getDrawable() != null);
        assertNotNull(thumb.getDrawable());

        // the next start keeps the usual sites' thumbnails and the 50 newest others
        ThumbnailCache next = new ThumbnailCache();
        // next.db is tested first because the check polls until the new cache has a database, and
        // only then counts through its worker.
        StartPageTest.waitFor(() -> next.db != null && count(next, null, null) == 51);
        assertEquals(51, count(next, null, null));
        // 51 = 1 + 50, so exactly one of the 51 other rows was dropped while the start page's row
        // stayed.
        assertEquals(1, count(next, "url=?", new String[] {url}));
    }
}
