package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.pass.sync.PassRequestTask;
import app.pass.sync.SyncActivityHolder;
import app.pass.sync.SyncDialogTask;
import app.sync.SyncHolder;
import app.util2.AppUtils;
import app.util2.SyncClient;
import local.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's account and sync tasks against the sync stand-in, which holds one account. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceStubTest {
    private StubServer server;
    private SyncClient client;

    @Before
    public void start() throws Exception {
        AppUtils.context = RuntimeEnvironment.getApplication();
        // the manifest names no versionName, which the app's User-Agent carries
        Shadows.shadowOf(AppUtils.context.getPackageManager())
                .getInternalMutablePackageInfo(AppUtils.context.getPackageName()).versionName = "1.0";
        server = StubServer.start();
        server.sync.setAccount("user@example.org", "secret");
        client = SyncHolder.client;
        client.username = null;
        client.password = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    private void signedIn() {
        client.username = "user@example.org";
        client.password = "secret";
    }

    @Test
    public void loginChecksThePassword() {
        AccountTask wrong = new AccountTask("user@example.org", "guess", null);
        wrong.execute();
        AccountTask right = new AccountTask("user@example.org", "secret", null);
        right.execute();

        assertNotNull(wrong.error);
        assertNull(right.error);
    }

    @Test
    public void bookmarksUploadedUnderALockAreDownloadedAgain() {
        signedIn();
        client.lock("K1");
        client.uploadBookmarks("K1", "{\"Items\":[{\"id\":1}]}");
        client.unlock("K1");

        assertEquals("{\"Items\":[{\"id\":1}]}", new SyncDialogTask(null).fetchData("K2", false).json().toString());
        assertNull(server.sync.lockKey);
    }

    @Test
    public void accountChangeReplacesMailAndPassword() {
        signedIn();

        new AccountTask((SyncActivityHolder) null, "new@example.org", "changed").execute();

        assertEquals("new@example.org", server.sync.mail);
        assertEquals("changed", server.sync.password);
        assertEquals("changed", client.password);
    }

    @Test
    public void newPasswordRequestIssuesAnotherPassword() {
        PassRequestTask request = new PassRequestTask("user@example.org");
        request.execute();

        assertNull(request.error);
        assertNotEquals("secret", server.sync.password);
        assertEquals(server.sync.issuedPassword, server.sync.password);
    }

    @Test
    public void termsAreFetched() {
        SyncDialogTask terms = new SyncDialogTask(null);
        terms.execute();

        assertEquals(server.sync.terms, terms.data);
    }
}
