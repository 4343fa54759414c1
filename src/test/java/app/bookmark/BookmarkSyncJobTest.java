/*
 * Exercises bookmark sync from start to finish against a local StubServer. The server account and
 * document are set up, sync is switched on in settings, and the app logs in through helpers shared
 * with PassAccountJobTest. The first test checks a merge at log-in, a manual download of a
 * bookmark added on the server, and the error dialog after the server's password changes. The
 * second checks that bringing the browser back to the foreground syncs. Both tests stop the server
 * in a finally block, so a failed assertion does not leave it running.
 */
package app.bookmark;

import static app.pass.sync.PassAccountJobTest.follow;
import static app.pass.sync.PassAccountJobTest.latestDialog;
import static app.pass.sync.PassAccountJobTest.logIn;
import static app.pass.sync.PassAccountJobTest.openAccountSettings;
import static app.pass.sync.PassAccountJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import local.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import settings.actions.SettingsCategory;

/** Bookmark sync against the sync stand-in, after logging in and turning sync on in settings. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncJobTest {
    /**
     * Clicks key in the first preference fragment of s that holds it, then idles the looper; the
     * AssertionError names the key when no fragment has it.
     */
    private static void clickPreference(SettingsActivity s, String key) {
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).findPreference(key) != null) {
                ((PreferenceFragmentCompat) f).findPreference(key).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /** The document as the server keeps it, with one more bookmark in the unclassified folder. */
    private static String withBookmark(String document, String guid, String uri) {
        // Adds guid as an item whose name and uri are both uri, then appends {guid: []} to every
        // tree entry that has a child list under the UNCLASSIFIED folder's key. With SERVER_DOC,
        // whose tree is [{unclassified: []}], the result is [{unclassified: [{guid: []}]}].
        JsonObject doc = JsonParser.parseString(document).getAsJsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("type", "item");
        item.addProperty("name", uri);
        item.addProperty("uri", uri);
        doc.getAsJsonObject("Items").add(guid, item);
        for (JsonElement folder : doc.getAsJsonObject("TreeStructures").getAsJsonArray("{00000000-0000-0000-1000-000000000001}")) {
            JsonArray children = folder.getAsJsonObject().getAsJsonArray("{00000000-0000-0000-1000-000000000003}");
            if (children != null) {
                JsonObject leaf = new JsonObject();
                leaf.add(guid, new JsonArray());
                children.add(leaf);
            }
        }
        return doc.toString();
    }

    /**
     * Two permanent folders, with UNCLASSIFIED nested inside FENRIRFOLDER in TreeStructures, and
     * one permanent label group with no children.
     */
    private static final String SERVER_DOC = "{\"META\":{\"API_VERSION\":3,\"CLIENT\":\"Browser\",\"CHECK_REF\":[\"label\"]},"
            + "\"Items\":{\"{00000000-0000-0000-1000-000000000001}\":{\"type\":\"folder\",\"name\":\"FENRIRFOLDER\",\"permanent\":1},"
            + "\"{00000000-0000-0000-1000-000000000003}\":{\"type\":\"folder\",\"name\":\"UNCLASSIFIED\",\"permanent\":1},"
            + "\"{00000000-0000-0000-2000-000000000001}\":{\"type\":\"group\",\"name\":\"FENRIRFSLABELS\",\"permanent\":1}},"
            + "\"TreeStructures\":{\"{00000000-0000-0000-1000-000000000001}\":[{\"{00000000-0000-0000-1000-000000000003}\":[]}],"
            + "\"{00000000-0000-0000-2000-000000000001}\":[]}}";

    /** settings → sync → auto sync: turn sync on */
    static void turnSyncOn() {
        // Opens the sync settings category; the SettingsActivity it started is picked up with
        // follow.
        SettingsActivity.openSettingsPane(SettingsCategory.PASS_SYNC, null);
        SettingsActivity sync = (SettingsActivity) follow(SettingsActivity.class);
        clickPreference(sync, "PASS_AUTO_SYNC_SETTINGS");
        clickPreference(sync, "SYNC_ENABLED");
    }

    @Test
    public void syncBookmarksMergeDownloadAndErrors() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.sync.setAccount("user@example.org", "secret");
            server.sync.document = withBookmark(SERVER_DOC, "{A0000000-0000-0000-0000-000000000001}", "https://example.org/a");
            SettingsActivity account = openAccountSettings();

            turnSyncOn();

            // log in with "merge": the server's bookmark comes in, the merged document goes up under a lock
            logIn(account, "secret", true, SyncMode.LOGIN_AND_MERGE);
            // Log-in has finished once the account name view exists and SyncTask2 has cleared its
            // progress dialog.
            waitFor(() -> account.findViewById(R.id.account_name) != null && SyncTask2.progressDialog == null);
            BookmarkDatabase db = BookmarkDatabaseHolder.database;
            assertNotNull(db.findByGuid("{A0000000-0000-0000-0000-000000000001}"));
            // BOOKMARKBAR in the server's document shows that the merged local tree was uploaded,
            // and a null lockKey shows that the lock was released afterwards.
            assertTrue(server.sync.document.contains("BOOKMARKBAR"));
            assertNull(server.sync.lockKey);

            // another device adds a bookmark: the manual sync downloads it
            server.sync.document = withBookmark(server.sync.document, "{B0000000-0000-0000-0000-000000000002}", "https://example.org/b");
            // With the account logged in, this button starts a manual sync, which shows a progress
            // dialog at once.
            account.findViewById(R.id.sign_out_button).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            waitFor(() -> SyncTask2.progressDialog == null && db.findByGuid("{B0000000-0000-0000-0000-000000000002}") != null);

            // the server refuses: the error dialog
            server.sync.password = "changed elsewhere";
            account.findViewById(R.id.sign_out_button).performClick();
            waitFor(() -> SyncTask2.progressDialog == null && latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void automaticSyncWhenTheAppComesBack() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.sync.setAccount("user@example.org", "secret");
            server.sync.document = withBookmark(SERVER_DOC, "{C0000000-0000-0000-0000-000000000003}", "https://example.org/c");
            SettingsActivity account = openAccountSettings();
            turnSyncOn();
            // The false argument skips the sync at log-in, so the bookmark below must still be
            // missing.
            logIn(account, "secret", false, SyncMode.LOGIN_AND_MERGE); // no sync at log-in
            waitFor(() -> account.findViewById(R.id.account_name) != null);
            assertNull(BookmarkDatabaseHolder.database.findByGuid("{C0000000-0000-0000-0000-000000000003}"));

            // the browser goes to the background and comes back: the server's bookmark comes in
            AppStart.controller.pause();
            // One second passes on the main looper's clock while paused, before the resume.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppStart.controller.resume();
            // A null SyncTask2.current means the sync started by the resume has finished, not just
            // that the bookmark was written.
            waitFor(() -> BookmarkDatabaseHolder.database.findByGuid("{C0000000-0000-0000-0000-000000000003}") != null
                    && SyncTask2.current == null);
        } finally {
            server.stop();
        }
    }
}
