/*
 * Checks that IconLoadTask finds an icon PNG already in the IconCache's read directory, decodes it
 * without downloading, sets its bounds to 16dp, and puts it in the in-memory cache under its URL.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppUtils;

/** A feed icon already on disk is used without a download and shown at 16dp. */
@RunWith(RobolectricTestRunner.class)
public class FeedIconTest {
    @Test
    public void storedIconIsReadFromDiskAt16dp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        IconCache cache = new IconCache();
        String url = "http://icons.invalid/a.png";
        // The file name is the URL's hashCode in %8x form, which pads with spaces to eight hex
        // digits; the task must derive the same name for the stored file to be found.
        File file = new File(cache.cacheReadDir, String.format("%8x", url.hashCode()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4x4 bitmap is enough, since the test checks the drawable's bounds, not the image's
            // size.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NewsSource source = new NewsSource("TEST", "Test", 0, 0, 0, 0, true, cache);

        // call() runs on the test thread, so the result is ready when it returns.
        BitmapDrawable icon = (BitmapDrawable) new IconLoadTask(source, url, false).call();

        assertNotNull(icon.getBitmap());
        assertEquals(AppUtils.dpToPx(16), icon.getBounds().width());
        assertNotNull(cache.cache.get(url));
    }
}
