package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import com.google.gson.JsonObject;
import java.util.Locale;
import local.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The feed store fetches the enabled sources' topics from the topics stand-in and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class TopicsServiceStubTest {
    private StubServer server;
    private Locale locale;

    @Before
    public void start() throws Exception {
        AppUtils.context = RuntimeEnvironment.getApplication();
        // the manifest names no versionName, which the app's User-Agent carries
        Shadows.shadowOf(AppUtils.context.getPackageManager())
                .getInternalMutablePackageInfo(AppUtils.context.getPackageName()).versionName = "1.0";
        // as BaseActivity.onCreate does
        AppNavigator.INSTANCE.mainHandler = new Handler(Looper.getMainLooper());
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
    public void enabledSourcesComeBackWithTheirEntries() {
        server.topics.addSource("GIGAZINE", "https://news.example/");
        server.topics.addEntry("GIGAZINE", "First", "https://news.example/1");
        server.topics.addEntry("GIGAZINE", "Second", "https://news.example/2");
        server.topics.addSource("LIVEDOOR_NEWS_DOM", "https://other.example/");
        server.topics.addEntry("LIVEDOOR_NEWS_DOM", "Off by default", "https://other.example/1");

        FeedStore store = new FeedStore();
        store.scheduleRefresh().get();
        JsonObject topics = (JsonObject) store.topicCache.submit(new TopicsFileCallable(store, 0)).get();

        JsonObject source = topics.getAsJsonObject("GIGAZINE");
        assertEquals("https://news.example/", source.get("url").getAsString());
        assertEquals("Second", source.getAsJsonArray("entries").get(1).getAsJsonObject().get("title").getAsString());
        assertFalse(topics.has("LIVEDOOR_NEWS_DOM"));
    }
}
