/*
 * STAND-IN for the key-phrase and morphological-parse services (app.pass.sync.ActionRunnable cases 9
 * and 11). Both take a JSON-RPC 2.0 POST {"id", "jsonrpc", "method", "params": {"q": text}}.
 * It splits the text into runs of one script (Latin letters and digits, Han, Katakana, Hiragana),
 * each punctuation mark standing alone, and answers
 * - on /KeyphraseService/V2/extract: {"result": {"phrases": [{"text", "score"}, ..]}}, the distinct
 *   Latin, Han and Katakana runs of two or more characters, most frequent first;
 * - on /MAService/V2/parse: {"result": {"tokens": [[surface], ..]}}, every run in text order.
 */
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PhraseService implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject call = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        List<String> runs = split(call.getAsJsonObject("params").get("q").getAsString());
        JsonObject result = new JsonObject();
        if (exchange.getRequestURI().getPath().startsWith("/KeyphraseService/")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String run : runs) {
                Character.UnicodeScript script = scriptOf(run.codePointAt(0));
                if (run.length() >= 2 && script != Character.UnicodeScript.HIRAGANA
                        && Character.isLetterOrDigit(run.codePointAt(0))) {
                    counts.merge(run, 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray phrases = new JsonArray();
            for (Map.Entry<String, Integer> entry : ranked) {
                JsonObject phrase = new JsonObject();
                phrase.addProperty("text", entry.getKey());
                phrase.addProperty("score", entry.getValue());
                phrases.add(phrase);
            }
            result.add("phrases", phrases);
        } else {
            JsonArray tokens = new JsonArray();
            for (String run : runs) {
                JsonArray token = new JsonArray();
                token.add(run);
                tokens.add(token);
            }
            result.add("tokens", tokens);
        }
        JsonObject answer = new JsonObject();
        answer.add("id", call.get("id"));
        answer.addProperty("jsonrpc", "2.0");
        answer.add("result", result);
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }

    /** Runs of one script; white space separates runs and is dropped, punctuation stands alone. */
    static List<String> split(String text) {
        List<String> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Character.UnicodeScript last = null;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            boolean word = Character.isLetterOrDigit(cp) || cp == 0x30FC;
            Character.UnicodeScript script = scriptOf(cp);
            if (run.length() > 0 && (!word || script != last)) {
                runs.add(run.toString());
                run.setLength(0);
            }
            if (word) {
                run.appendCodePoint(cp);
                last = script;
            } else if (!Character.isWhitespace(cp)) {
                runs.add(new String(Character.toChars(cp)));
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs;
    }

    /** Digits and the Latin script count as one; the long-vowel mark counts as Katakana. */
    private static Character.UnicodeScript scriptOf(int cp) {
        if (cp == 0x30FC) {
            return Character.UnicodeScript.KATAKANA;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.COMMON ? Character.UnicodeScript.LATIN : script;
    }
}
