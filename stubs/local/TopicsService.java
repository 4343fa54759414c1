/*
 * STAND-IN for the news topics service (app.feed.TopicsFileCallable mode 2). It answers
 * GET <sleipnir_feedstore_url>/topics/android.php?session=..&ids=,ID1,ID2..&maxentries=N with a JSON
 * object holding, for each asked id it knows, {"url": site url, "entries": [{"title", "url"}, ..]}
 * (the first N entries it holds for that source). Sources and entries are added by the caller.
 */
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TopicsService implements HttpHandler {
    private final Map<String, JsonObject> sources = new HashMap<>();

    public synchronized void addSource(String sourceId, String siteUrl) {
        JsonObject source = new JsonObject();
        source.addProperty("url", siteUrl);
        source.add("entries", new JsonArray());
        sources.put(sourceId, source);
    }

    public synchronized void addEntry(String sourceId, String title, String url) {
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("url", url);
        sources.get(sourceId).getAsJsonArray("entries").add(entry);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
        int max = Integer.parseInt(query.getOrDefault("maxentries", "0"));
        JsonObject answer = new JsonObject();
        for (String id : query.getOrDefault("ids", "").split(",")) {
            JsonObject source = sources.get(id);
            if (source == null) {
                continue;
            }
            JsonArray all = source.getAsJsonArray("entries");
            JsonArray entries = new JsonArray();
            for (int i = 0; i < all.size() && i < max; i++) {
                entries.add(all.get(i));
            }
            JsonObject shown = new JsonObject();
            shown.add("url", source.get("url"));
            shown.add("entries", entries);
            answer.add(id, shown);
        }
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }
}
