/*
 * Runs one of two background jobs, chosen by kind: a bookmark sync with the remote service, or a
 * download of the terms-of-use text into data. The sync first checks login and reads the server's
 * bookmark hash. The SyncMode then decides whether to upload, download or both. In the both case
 * it locks a transaction, merges the base, local and remote JSON natively, validates the result,
 * uploads it and applies it locally. Failure paths return early, usually leaving a message in
 * error. On success it stores the JSON and hash as the base for the next merge and clears the
 * database's changed flag.
 */
package app.bookmark;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.SyncUtils;

import java.io.StringReader;
import java.util.UUID;

import actionable.DbFileTask;
import anim.AnimUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.progress.ProgressDialogUpdater;
import app.http.HttpGetRequest;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.sync.SyncHolder;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.BooleanPref;
import app.util2.FormEncodedStream;
import app.util2.HttpResponse;
import app.util2.MediaTypeHolder;
import app.util2.StringPref;
import app.util2.SyncClient;

public abstract class BookmarkSyncTask extends SyncTask2 {
    // 0: bookmark sync, 1: fetch the terms of use
    public final int kind;
    /**
     * For a sync this holds the SyncMode. After a successful terms fetch it is replaced by the
     * response body.
     */
    public Object data;

    public BookmarkSyncTask(SyncMode mode) {
        super(R.string.bookmark_syncing);
        this.kind = 0;
        this.data = mode;
    }

    public BookmarkSyncTask() {
        super(R.string.syncing_policy);
        this.kind = 1;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                // Nothing happens unless sync is enabled in the account preferences.
                if (MediaTypeHolder.SHARED_INSTANCE.syncEnabled.getValue()) {
                    ((SyncMode) this.data).name();
                    long curtime = System.currentTimeMillis();
                    AppPreferences prefs = PreferenceHolder.preferences;
                    // Seconds since the last recorded sync. Example: last sync at 1,000,000 ms and
                    // now 1,015,000 ms gives 15, so an AUTO_SYNC is skipped; every other mode
                    // ignores the 20-second gap.
                    long last_synced = (curtime - prefs.fenrirPassLastTime.getValue()) / 1000L;
                    if ((SyncMode) this.data != SyncMode.AUTO_SYNC || last_synced >= 20L) {
                        SyncClient syncClient = SyncHolder.client;
                        ActivityRegistry response;
                        if (!syncClient.isLoggedIn()) {
                            response = new ActivityRegistry("not logged in");
                        } else {
                            FormEncodedStream params = new FormEncodedStream();
                            params.addParam("username", syncClient.username);
                            params.addParam("pass", syncClient.password);
                            // The same credential post that fetchData makes, sent to check/ so the
                            // server's current hash can be read.
                            response = SyncClient.post(SyncClient.SYNC_API_URL + "check/", params);
                        }
                        // handleResponse stores the error, and clearing response makes the rest of
                        // the sync skip.
                        if (handleResponse(response)) {
                            response = null;
                        }
                        if (response != null) {
                            ProgressDialog dialog = progressDialog;
                            if (dialog != null) {
                                // The dialog is changed by posting a ProgressDialogUpdater through
                                // the navigator, not directly from execute.
                                SyncUtils.navigator.post(new ProgressDialogUpdater(R.string.bookmark_syncing, 5, this, dialog));
                            }
                            String remoteHash = AnimUtils.getString((JsonObject) response.value, "bookmarks_hash", null);
                            StringPref lastHashPref = prefs.fenrirPassLastHash;
                            String lastHash = lastHashPref.getValue();
                            // Each sync gets a fresh upper-case UUID that names its lock and
                            // upload transaction.
                            String transactionId = UUID.randomUUID().toString().toUpperCase();
                            boolean uploadRequired, downloadRequired;
                            // LOGIN_AND_APPLY_LOCAL always uploads. APPLY_SERVER and MERGE
                            // download only when the server reports a non-empty hash, and MERGE
                            // also uploads. Manual and auto sync upload when query code 2 returns
                            // true, and download when the remote hash is non-empty and differs
                            // from the stored one.
                            switch ((SyncMode) this.data) {
                                case LOGIN_AND_APPLY_LOCAL:
                                    uploadRequired = true;
                                    downloadRequired = false;
                                    break;

                                case LOGIN_AND_APPLY_SERVER:
                                    downloadRequired = !TextUtils.isEmpty(remoteHash);
                                    uploadRequired = false;
                                    break;

                                case LOGIN_AND_MERGE:
                                    downloadRequired = !TextUtils.isEmpty(remoteHash);
                                    uploadRequired = true;
                                    break;

                                default: {
                                    BookmarkDatabase database = BookmarkDatabaseHolder.database;
                                    uploadRequired = (Boolean) database.taskQueue.submit(new ElementsQuery(database, 2)).get();
                                    if (TextUtils.isEmpty(remoteHash) || lastHash.equals(remoteHash)) {
                                        downloadRequired = false;
                                    } else {
                                        downloadRequired = true;
                                    }
                                    break;
                                }
                            }

                            StringPref lastJsonPref = prefs.fenrirPassLastJson;
                            // Both directions: lock, fetch, three-way merge, validate, upload,
                            // then apply locally.
                            if (uploadRequired && downloadRequired) {
                                // Even a failed lock is followed by unlock before returning.
                                if (handleResponse(syncClient.lock(transactionId))) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                ActivityRegistry fetched = fetchData(transactionId, true);
                                if (fetched == null) {
                                    return;
                                }
                                String base = lastJsonPref.getValue();
                                // MERGE mode, or a missing stored base, falls back to the bundled
                                // base.json, which then serves as the base argument of
                                // nativeMerge.
                                if ((SyncMode) this.data == SyncMode.LOGIN_AND_MERGE || TextUtils.isEmpty(base)) {
                                    base = AppUtils.readAsset("base.json");
                                }
                                BookmarkDatabase database = BookmarkDatabaseHolder.database;
                                // Query code 1 yields the local bookmarks as a JsonObject, which
                                // is serialised to a string for the merge.
                                String local = ((JsonObject) database.taskQueue.submit(new ElementsQuery(database, 1)).get()).toString();
                                // Before the merge, the local data is checked only in debug
                                // builds; the merged result is always checked below.
                                if (AppUtils.isDebugBuild() && isInvalid(local)) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                String remote = extractBody(fetched, transactionId, true);
                                if (remote == null) {
                                    return;
                                }
                                // When the remote body is exactly {}, the merge is skipped and the
                                // local JSON is uploaded unchanged.
                                if (!TextUtils.equals(remote, "{}")) {
                                    local = SyncUtils.nativeMerge(base, local, remote);
                                }
                                if (isInvalid(local)) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                ActivityRegistry uploaded = syncClient.uploadBookmarks(transactionId, local);
                                if (handleResponse(uploaded)) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                boolean applied;
                                try {
                                    // The merged string is parsed back and applied to the database
                                    // through task code 6. A parse failure counts as not applied.
                                    JsonObject merged = JsonParser.parseReader(new StringReader(local)).getAsJsonObject();
                                    applied = (Boolean) database.taskQueue.submit(new DbFileTask(database, 6, merged)).get();
                                } catch (JsonParseException ignored) {
                                    applied = false;
                                }
                                if (!applied) {
                                    this.error = SyncUtils.formatTitle("deserialize");
                                    SyncHolder.client.unlock(transactionId);
                                    return;
                                }
                                // Written only after the upload and the local apply both succeed,
                                // so the next merge uses this as its base. The hash comes from the
                                // upload response.
                                lastJsonPref.setValue(local);
                                lastHashPref.setValue(AnimUtils.getString((JsonObject) uploaded.value, "bookmarks_hash", null));
                            } else if (!uploadRequired) {
                                if (downloadRequired) {
                                    ActivityRegistry fetched = fetchData(transactionId, false);
                                    if (fetched == null) {
                                        return;
                                    }
                                    String remote = extractBody(fetched, transactionId, false);
                                    if (remote == null) {
                                        return;
                                    }
                                    BookmarkDatabase database = BookmarkDatabaseHolder.database;
                                    // The parsed response object is applied, while the stored base
                                    // is the string form that extractBody produced.
                                    JsonObject serverData = fetched.json();
                                    if (!(Boolean) database.taskQueue.submit(new DbFileTask(database, 6, serverData)).get()) {
                                        this.error = SyncUtils.formatTitle("server");
                                        return;
                                    }
                                    lastJsonPref.setValue(remote);
                                    lastHashPref.setValue(AnimUtils.getString((JsonObject) fetched.value, "bookmarks_hash", null));
                                }
                            } else {
                                // Upload-only branch: lock, serialise the local data, validate,
                                // upload, then store it as the new base.
                                if (handleResponse(syncClient.lock(transactionId))) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                BookmarkDatabase database = BookmarkDatabaseHolder.database;
                                String latest = ((JsonObject) database.taskQueue.submit(new ElementsQuery(database, 1)).get()).toString();
                                if (isInvalid(latest)) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                ActivityRegistry uploaded = syncClient.uploadBookmarks(transactionId, latest);
                                if (handleResponse(uploaded)) {
                                    syncClient.unlock(transactionId);
                                    return;
                                }
                                lastJsonPref.setValue(latest);
                                lastHashPref.setValue(AnimUtils.getString((JsonObject) uploaded.value, "bookmarks_hash", null));
                            }
                            // Reached by every path that did not return early, including the case
                            // where nothing was transferred.
                            prefs.fenrirPassLastTime.setValue(System.currentTimeMillis());
                            BookmarkDatabaseHolder.database.setChanged(false);
                            System.currentTimeMillis();
                        }
                    }
                }
                return;
            default: {
                // A plain GET of the policy page with the app's user agent. On success the body
                // replaces data; otherwise the error message is kept.
                HttpResponse response = AnimUtils.execute(
                        new HttpGetRequest(AppUtils.context.getString(R.string.sync_service_url) + "policy/term.php", 0), AppUtils.getSleipnirUserAgent());
                if (response.isSuccess()) {
                    this.data = response.readBody();
                } else {
                    this.error = response.errorMessage;
                }
                return;
            }
        }
    }

    /**
     * nativeValidate returns 0 for valid input. Any other code is formatted into error, so callers
     * only need to unlock and return.
     */
    public final boolean isInvalid(String merged) {
        int errcode = SyncUtils.nativeValidate(merged);
        if (errcode == 0) {
            return false;
        } else {
            this.error = SyncUtils.formatTitle(Integer.toString(errcode));
            return true;
        }
    }

    /**
     * A null json() result is reported as too large. In debug builds the body is also validated,
     * and a failure releases the lock only when unlock is true.
     */
    public final String extractBody(ActivityRegistry response, String txnId, boolean unlock) {
        JsonElement serverDataObject = response.json();
        if (serverDataObject == null) {
            this.error = AppUtils.context.getString(R.string.server_json_too_large);
            return null;
        } else {
            String serverData = serverDataObject.toString();
            if (AppUtils.isDebugBuild() && this.isInvalid(serverData)) {
                if (unlock) {
                    SyncHolder.client.unlock(txnId);
                }
                return null;
            } else {
                return serverData;
            }
        }
    }

    /**
     * Posts the credentials to get/. It returns the response, or null after handleResponse has
     * stored the error. unlock says whether a transaction lock must be released on that failure.
     */
    public final ActivityRegistry fetchData(String txnId, boolean unlock) {
        SyncClient syncClient = SyncHolder.client;
        ActivityRegistry response;
        if (!syncClient.isLoggedIn()) {
            response = new ActivityRegistry("not logged in");
        } else {
            FormEncodedStream params = new FormEncodedStream();
            params.addParam("username", syncClient.username);
            params.addParam("pass", syncClient.password);
            response = SyncClient.post(SyncClient.SYNC_API_URL + "get/", params);
        }

        if (this.handleResponse(response)) {
            if (unlock) {
                syncClient.unlock(txnId);
            }

            return null;
        } else {
            return response;
        }
    }
}
