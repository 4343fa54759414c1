package app.search2;

import static org.junit.Assert.assertEquals;

import app.util2.AppUtils;
import java.util.Arrays;
import java.util.Locale;
import local.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the default engine the suggestion loader asks the plain-text suggestion stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestServiceStubTest {
    private StubServer server;
    private Locale locale;

    @Before
    public void start() throws Exception {
        AppUtils.context = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void wordsStartingWithTheQueryComeBackOnePerLine() {
        server.suggest.addWords("weather", "web browser", "Webcam", "wiki");

        assertEquals(Arrays.asList("web browser", "Webcam"), SuggestionLoader.fetchSuggestions(null, " web "));
    }
}
