/*
 * STAND-IN for the plain-text search suggestion service (app.search2.SuggestionLoader.fetchSuggestions
 * with the default engine). It answers GET <search_suggest_url><query> with the words it holds that
 * start with the query (ignoring case), at most ten, one per line.
 */
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SuggestService implements HttpHandler {
    private final List<String> words = new ArrayList<>();

    public synchronized void addWords(String... more) {
        Collections.addAll(words, more);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = StubServer.form(exchange.getRequestURI().getRawQuery()).getOrDefault("p", "")
                .toLowerCase(Locale.ROOT);
        StringBuilder lines = new StringBuilder();
        int count = 0;
        for (String word : words) {
            if (count < 10 && word.toLowerCase(Locale.ROOT).startsWith(query)) {
                lines.append(word).append('\n');
                count++;
            }
        }
        StubServer.send(exchange, 200, "text/plain", lines.toString());
    }
}
