/*
 * Client for the remote bookmark sync service. It holds the account credentials, sends
 * form-encoded POST requests and turns the JSON reply into an ActivityRegistry result. Instance
 * methods send nothing unless a username is present, and each request carries username, password
 * and key. post then appends the API version, sends with the app's user agent and parses the body.
 */
package app.util2;

import android.text.TextUtils;

import anim.AnimUtils;
import app.http.HttpPostRequest;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.net.FormEntity;
import app.ui.compat.ActivityRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class SyncClient {
  /**
   * Built once at class load from a string resource, so AppUtils.init must have stored the context
   * before this class is first touched. Each endpoint appends a path such as "post/".
   */
  public static final String SYNC_API_URL = AppUtils.context.getString(com.seldetra.sleipnir.R.string.sync_service_url) + "sync/";

  public String username;
  public String password;
  public String passphrase;

  /**
   * With any other mode all three credentials stay null, so isLoggedIn reports false.
   */
  public SyncClient(int mode)
  {
    // only mode 1 loads the stored credentials
    if (mode != 1)
      return;
    android.support.v4.media.AccountPrefs store = MediaTypeHolder.SHARED_INSTANCE;
    username = store.userName.getValue();
    password  = store.password.getValue();
    passphrase  = store.passphrase.getValue();
  }

  /**
   * Clears the credentials both from the shared store and from this object, so later clients built
   * with mode 1 also start logged out.
   */
  public void logout()
  {
    android.support.v4.media.AccountPrefs store = MediaTypeHolder.SHARED_INSTANCE;
    store.userName.remove();
    store.password.remove();
    store.passphrase.remove();
    username = null;
    password = null;
    passphrase = null;
  }

  /**
   * Only the username is checked, so an empty password still counts as logged in.
   */
  public boolean isLoggedIn()
  {
    return !TextUtils.isEmpty(username);
  }

  public ActivityRegistry uploadBookmarks(String key, String bookmarksData)
  {
    if (!isLoggedIn()) {
      return SyncClient.failure("not logged in");
    } else {
      FormEncodedStream ps = new FormEncodedStream();
      ps.addParam("username", username);
      ps.addParam("pass", password);
      ps.addParam("key",key);
      ps.addParam("bookmarks_data",bookmarksData);
      return SyncClient.post(SYNC_API_URL + "post/", ps);
    }
  }

  public ActivityRegistry lock(String key)
  {
    if (!isLoggedIn()) {
      return SyncClient.failure("not logged in");
    } else {
      FormEncodedStream ps = new FormEncodedStream();
      ps.addParam("username", username);
      ps.addParam("pass", password);
      ps.addParam("key",key);
      return SyncClient.post(SYNC_API_URL + "lock/", ps);
    }
  }
  
  /**
   * Sends the same request as lock, but to the unlock endpoint. The result is discarded, and a
   * logged-out client sends nothing.
   */
  public void unlock(String key)
  {
    if (!isLoggedIn())
      return;
    else {
      FormEncodedStream ps = new FormEncodedStream();
      ps.addParam("username", username);
      ps.addParam("pass", password);
      ps.addParam("key",key);
      SyncClient.post(SYNC_API_URL + "unlock/", ps);
    }
  }

  public static ActivityRegistry post(String url, FormEncodedStream ps)
  {
    // Adds api_ver to the caller's stream, so passing the same stream to a second call sends the
    // parameter twice.
    ps.addParam("api_ver",String.valueOf(3));
    FormEntity bb = new FormEntity(ps);
    bb.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
    HttpPostRequest req = new HttpPostRequest(url);
    req.body = bb;
    HttpResponse resp = AnimUtils.execute(req, AppUtils.getSleipnirUserAgent());
    JsonObject jobj = null;
    // The body is parsed only when the transport reported no error. A parse exception is recorded
    // on resp as its error message, and the reader is closed in every case.
    if (resp.errorMessage == null) {
      JsonElement jo = null;
      BufferedReader br = null;
      try {
        br = new BufferedReader(new InputStreamReader(resp.stream, resp.charset));
        jo = JsonParser.parseReader(br);
      } catch (Exception y) {
        resp.setError(y.getLocalizedMessage());
      } finally {
        if (br != null)
          try {
            br.close();
          } catch (IOException y) {
            // ignore
          }
      }
      if (jo != null) {
        if (jo instanceof JsonObject)
          jobj = jo.getAsJsonObject();
      }
    }

    // A reply that parses but is not a JSON object also lands here. It then carries
    // resp.errorMessage, which is null when the request itself succeeded.
    if (jobj == null)
      return new ActivityRegistry(resp.errorMessage);
    else
      return new ActivityRegistry(jobj);
  }

  /**
   * Wraps a local error in the same result type that post returns, so callers handle both kinds of
   * failure alike.
   */
  public static ActivityRegistry failure(String msg)
  {
    return new ActivityRegistry(msg);
  }
}
