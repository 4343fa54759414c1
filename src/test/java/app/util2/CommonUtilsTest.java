package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download is named from its Content-Disposition header before its URL. */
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
}
