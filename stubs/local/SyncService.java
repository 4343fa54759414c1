/*
 * STAND-IN for the account and bookmark sync service, a plain sign-in service (app.util2.SyncClient,
 * app.bookmark.AccountTask and BookmarkSyncTask, app.pass.sync.PassRequestTask). It keeps one account
 * and its bookmark document in memory and answers, under <sync_service_url>:
 * - POST sync/check/ (username, pass): {"bookmarks_hash"}, empty while no document is stored;
 * - POST sync/get/ (username, pass): {"bookmarks_data": document as a JSON string, "bookmarks_hash"};
 * - POST sync/lock/, sync/unlock/ (username, pass, key): takes or frees the one write lock;
 * - POST sync/post/ (username, pass, key, bookmarks_data): stores the document under the held lock and
 *   frees the lock (the app unlocks only after a failure), answers its new {"bookmarks_hash"};
 * - POST sync/changeacc/ (username, pass, new_mail, new_pass): replaces the mail and/or password;
 * - POST sync/reqpass/ (username): issues a new random password (kept in issuedPassword, as if mailed);
 * - GET policy/term.php: the terms text.
 * Wrong credentials give 403, an unknown user 404, a lock held under another key 409.
 */
package local;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

public final class SyncService implements HttpHandler {
    public String username;
    public String password;
    public String mail;
    public String issuedPassword;
    public String document;
    public String lockKey;
    public String terms = "Terms of use of the local sync stand-in: bookmarks are kept in memory only.";

    public synchronized void setAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/pass/".length());
        if (path.equals("policy/term.php")) {
            StubServer.send(exchange, 200, "text/plain", terms);
            return;
        }
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        JsonObject answer = new JsonObject();
        if (path.equals("sync/reqpass/")) {
            if (username == null || !username.equals(form.get("username"))) {
                StubServer.send(exchange, 404, "application/json", answer.toString());
                return;
            }
            issuedPassword = new BigInteger(40, new SecureRandom()).toString(36);
            password = issuedPassword;
            StubServer.send(exchange, 200, "application/json", answer.toString());
            return;
        }
        if (username == null || !username.equals(form.get("username")) || !password.equals(form.get("pass"))) {
            StubServer.send(exchange, 403, "application/json", answer.toString());
            return;
        }
        String key = form.get("key");
        switch (path) {
            case "sync/check/":
                answer.addProperty("bookmarks_hash", document == null ? "" : hash(document));
                break;
            case "sync/get/":
                answer.addProperty("bookmarks_data", document == null ? "{}" : document);
                answer.addProperty("bookmarks_hash", document == null ? "" : hash(document));
                break;
            case "sync/lock/":
                if (lockKey != null && !lockKey.equals(key)) {
                    StubServer.send(exchange, 409, "application/json", answer.toString());
                    return;
                }
                lockKey = key;
                break;
            case "sync/unlock/":
                if (key != null && key.equals(lockKey)) {
                    lockKey = null;
                }
                break;
            case "sync/post/":
                if (lockKey == null || !lockKey.equals(key)) {
                    StubServer.send(exchange, 409, "application/json", answer.toString());
                    return;
                }
                document = form.get("bookmarks_data");
                lockKey = null;
                answer.addProperty("bookmarks_hash", hash(document));
                break;
            case "sync/changeacc/":
                if (!form.getOrDefault("new_mail", "").isEmpty()) {
                    mail = form.get("new_mail");
                }
                if (!form.getOrDefault("new_pass", "").isEmpty()) {
                    password = form.get("new_pass");
                }
                break;
            default:
                StubServer.send(exchange, 404, "application/json", answer.toString());
                return;
        }
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
