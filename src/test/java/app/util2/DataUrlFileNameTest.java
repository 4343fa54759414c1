/*
 * Registers two extension mappings in Robolectric's MimeTypeMap, then asks guessFileName to name
 * two data URLs with no header and no MIME type.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download of a data URL is named after the MIME type the URL carries. */
@RunWith(RobolectricTestRunner.class)
public class DataUrlFileNameTest {
    @Test
    public void dataUrlIsNamedAfterItsMimeType() {
        // The .png and .txt suffixes expected below come from these mappings.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        assertEquals("image.png",
                CommonUtils.guessFileName("data:image/png;base64,iVBORw0KGgo=", null, null, "downloadfile"));
        // This URL falls back to the default base name passed in, downloadfile, while its suffix
        // still follows text/plain. The first URL gets the base name image instead.
        assertEquals("downloadfile.txt",
                CommonUtils.guessFileName("data:text/plain;charset=utf-8,a%20b", null, null, "downloadfile"));
    }
}
