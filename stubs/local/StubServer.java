/*
 * STAND-IN, test code only: one local HTTP server on 127.0.0.1:8080, the host and port that the app's
 * service URL resources name (sleipnir_feedstore_url, search_suggest_url, keyphrase_service_url,
 * morph_parse_service_url, sync_service_url). It carries the five local replacements of the app's
 * outside services. Tests start it with StubServer.start() and stop it with stop().
 */
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    public final HttpServer http;
    public final TopicsService topics = new TopicsService();
    public final ExtensionsService extensions = new ExtensionsService();
    public final SuggestService suggest = new SuggestService();
    public final PhraseService phrases = new PhraseService();
    public final SyncService sync = new SyncService();

    /** Test JVMs run side by side; the port is theirs one at a time, held through this file lock. */
    private final FileChannel lockFile =
            FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "stub-server-8080.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
    private final FileLock lock = lockFile.lock();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        http.createContext("/feedstore/topics/android.php", topics);
        http.createContext("/feedstore", extensions);
        http.createContext("/suggest/android/suggest.php", suggest);
        http.createContext("/KeyphraseService/V2/extract", phrases);
        http.createContext("/MAService/V2/parse", phrases);
        http.createContext("/pass/", sync);
        http.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public void stop() {
        http.stop(0);
        try {
            lock.release();
            lockFile.close();
        } catch (IOException ignored) {
        }
    }

    /** name=value pairs of a query string or a form body, URL-decoded as UTF-8. */
    static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
