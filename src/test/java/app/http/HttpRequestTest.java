/*
 * Exercises the app's HttpGetRequest and HttpPostRequest against a JDK HttpServer on a loopback
 * port. The @Before handler records each request's method, Content-Type and body into fields. It
 * then answers with the UTF-8 bytes of "café" and with text/plain charset and Content-Disposition
 * headers, and the tests read those fields once the response is built. A new server is started
 * before each test and stopped after it.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anim.AnimUtils;
import app.net.FormEntity;
import app.util2.FormEncodedStream;
import app.util2.HttpResponse;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests go to a local server; it answers with a fixed body and records what it received. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * The handler writes these fields on the server's thread; tests read them only after the
     * response has been received.
     */
    private HttpServer server;
    private String url;
    private String method;
    private String contentType;
    private String received;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context catches any path that no more specific context claims.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            // Reads one byte at a time until end of stream (-1), so the whole request body is
            // captured.
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            received = bytes.toString("UTF-8");
            byte[] body = "caf\u00e9".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=a.txt");
            // For HEAD the length passed is -1, meaning no body, and nothing is written; a
            // positive length would promise body bytes that a HEAD answer must not carry.
            boolean head = "HEAD".equals(method);
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        // The port chosen by the system is read back to build the URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getReadsTheBodyInTheServersCharset() {
        HttpGetRequest request = new HttpGetRequest(url, 0);
        // Constructing the HttpResponse sends the request, and the assertion on method depends on
        // that.
        HttpResponse response = new HttpResponse(request, request.getRequestMethod());
        assertTrue(response.isSuccess());
        // é is two bytes in UTF-8; decoding them with the declared charset gives the single
        // character back.
        assertEquals("caf\u00e9", response.readBody());
        assertEquals("GET", method);
    }

    /** A server that names no Content-Type (an image host, say): the body is read in the UTF-8 default. */
    @Test
    public void aResponseWithoutContentTypeIsRead() {
        // For "/bare" this longer context wins over "/", so neither Content-Type nor
        // Content-Disposition is sent.
        server.createContext("/bare", exchange -> {
            byte[] body = "caf\u00e9".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        HttpResponse response = AnimUtils.execute(new HttpGetRequest(url + "bare", 0), null);
        // errorMessage is the assertion's message, so a failure reports why the request failed.
        assertTrue(response.errorMessage, response.isSuccess());
        assertEquals("caf\u00e9", response.readBody());
    }

    /** DownloadTask's probe (kind 1) asks for the headers alone. */
    @Test
    public void kindOneSendsHeadAndReadsHeaders() {
        HttpGetRequest request = new HttpGetRequest(url, 1);
        HttpResponse response = new HttpResponse(request, request.getRequestMethod());
        assertEquals("HEAD", method);
        // The header is asked for in lower case while the server sets "Content-Disposition", so
        // the lookup is expected to ignore case.
        assertEquals("attachment; filename=a.txt", response.getHeader("content-disposition"));
    }

    /** The sync client's body: a FormEncodedStream in a FormEntity on a POST. */
    @Test
    public void postSendsTheEncodedForm() throws Exception {
        FormEncodedStream form = new FormEncodedStream();
        form.addParam("username", "a b");
        form.addParam("pass", "x&y=\u00e9");
        FormEntity entity = new FormEntity(form);
        entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
        HttpPostRequest request = new HttpPostRequest(url);
        request.body = entity;
        // The body is written before the HttpResponse is built from the request.
        request.writeBody();
        HttpResponse response = new HttpResponse(request, request.getRequestMethod());
        assertTrue(response.isSuccess());
        assertEquals("POST", method);
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", contentType);
        // "a b" becomes "a+b"; in "x&y=é", & becomes %26, = becomes %3D, and é becomes its UTF-8
        // bytes %C3%A9; the pairs are joined with &.
        assertEquals("username=a+b&pass=x%26y%3D%C3%A9", received);
    }
}
