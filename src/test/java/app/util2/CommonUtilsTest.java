package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download is named from its Content-Disposition header before its URL; official sites are told by their host. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void guessFileNameReadsContentDispositionFilename() {
        assertEquals("report 1.pdf", CommonUtils.guessFileName("https://example.com/get/x.bin",
                "attachment; filename=\"report 1.pdf\"", "application/pdf", "downloadfile"));
    }

    @Test
    public void encodedFilenameComesBeforePlainFilename() {
        assertEquals("日本.txt", CommonUtils.guessFileName("https://example.com/x.bin",
                "attachment; filename=\"fallback.txt\"; filename*=UTF-8''%E6%97%A5%E6%9C%AC.txt",
                "text/plain", "downloadfile"));
    }

    /** The page interfaces go to the vendor's own hosts only, not to a host that merely ends in its name. */
    @Test
    public void officialSiteIsMatchedOnWholeHostNames() {
        assertTrue(CommonUtils.isOfficialSiteUrl("https://www.vendor.example/help/"));
        assertFalse(CommonUtils.isOfficialSiteUrl("https://myvendor.example/help/"));
    }
}
