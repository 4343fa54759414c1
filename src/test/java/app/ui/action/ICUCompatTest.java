package app.ui.action;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICUCompatTest {
    /** From API 24 the likely script is returned, not the whole language tag. */
    @Test
    public void addLikelySubtagsGivesTheScript() {
        assertEquals("Arab", ICUCompat.addLikelySubtags(new Locale("ar")));
        assertEquals(1, LocaleUtils.isRtl(new Locale("he")));
    }
}
