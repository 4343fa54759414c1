/*
 * STAND-IN for the extensions update check (ScriptListCallable mode 1 -> TopicsResponseHandler mode 1).
 * It answers POST <sleipnir_feedstore_url> whose form field "data" holds {"<gallery_id>": {"version", "enabled"}, ..}
 * with {"<gallery_id>": {"version": latest, "download-url": url}} for each asked id it holds a release of.
 * Releases are added by the caller.
 */
package local;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionsService implements HttpHandler {
    private final Map<String, JsonObject> releases = new HashMap<>();

    public synchronized void addRelease(String galleryId, String version, String downloadUrl) {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("download-url", downloadUrl);
        releases.put(galleryId, release);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String data = StubServer.form(StubServer.body(exchange)).getOrDefault("data", "{}");
        JsonObject answer = new JsonObject();
        for (String id : JsonParser.parseString(data).getAsJsonObject().keySet()) {
            if (releases.containsKey(id)) {
                answer.add(id, releases.get(id));
            }
        }
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }
}
