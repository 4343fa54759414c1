package app.pass.sync;

import static org.junit.Assert.assertEquals;

import app.search2.SuggestPanel;
import app.search2.SuggestRefresher;
import app.util2.AppUtils;
import java.util.Arrays;
import local.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pickup panel's key-phrase (case 9) and parse (case 11) requests, answered by the phrase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhraseServiceStubTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        AppUtils.context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void keyPhrasesAreTheTextsWordRunsMostFrequentFirst() {
        SuggestPanel panel = new SuggestPanel(null, "\u6771\u4eac\u306e\u5929\u6c17\u3002Tokyo weather, \u5929\u6c17\u4e88\u5831\u3068\u5929\u6c17");

        new ActionRunnable(9, new SuggestRefresher(panel, null, 0)).run();

        assertEquals(Arrays.asList("\u5929\u6c17", "\u6771\u4eac", "Tokyo", "weather", "\u5929\u6c17\u4e88\u5831"), panel.pendingWords);
    }

    @Test
    public void parseGivesEveryTokenInOrder() {
        SuggestPanel panel = new SuggestPanel(null, "\u30c6\u30ec\u30d3\u3092\u898b\u308b\u3002");

        new ActionRunnable(11, new SuggestRefresher(panel, null, 1)).run();

        assertEquals(Arrays.asList("\u30c6\u30ec\u30d3", "\u3092", "\u898b", "\u308b", "\u3002"), panel.loadedWords);
    }
}
