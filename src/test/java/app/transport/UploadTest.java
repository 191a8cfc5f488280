/*
 * Runs real HTTP uploads through WrappedTaskCallback against a local HttpServer. Each path
 * exercises one outcome: a gzip exchange, a plain body, a redirect, an error status, a reply with
 * no wait time, a refused connection, and an unencodable batch. The handlers record the exchange
 * and decoded body in fields, so the assertions run after send returns.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import model.LogBatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The wait is a quoted number; the test expects it read as 5000, which JsonReader.nextLong
     * allows for numeric strings.
     */
    private static final String WAIT = "{\"nextRequestWaitMillis\":\"5000\"}";
    private HttpServer server;
    private HttpExchange received;
    private String receivedBody;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back from the server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gzip", exchange -> {
            received = exchange;
            // Decompressing the body here checks that the request really was gzip-encoded.
            receivedBody = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // Length 0 means a body of unknown length follows, which closing the GZIP stream ends.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(WAIT.getBytes(StandardCharsets.UTF_8));
            }
        });
        // The extra field comes before the wait, so ServerReply.parse must skip it.
        server.createContext("/plain", exchange -> reply(exchange, 200, "{\"other\":1,\"nextRequestWaitMillis\":7000}"));
        server.createContext("/moved", exchange -> {
            // The Location header points at /gzip on this same server, and the test expects it as
            // the redirect URL.
            exchange.getResponseHeaders().add("Location", url("/gzip").toString());
            reply(exchange, 302, "");
        });
        server.createContext("/missing", exchange -> reply(exchange, 404, ""));
        // An empty object has no nextRequestWaitMillis, so parsing this reply throws.
        server.createContext("/nowait", exchange -> reply(exchange, 200, "{}"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        // The request body is drained before replying, so the client's write is fully consumed.
        exchange.getRequestBody().readAllBytes();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // -1 declares that there is no body at all, which suits the empty 302 and 404 replies.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private URL url(String path) throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private static UploadResponse send(URL url, LogBatch batch) throws IOException {
        // Sends with no API key; a 5000 ms read timeout; and WrappedTaskCallback kind 0 wrapping
        // the backend.
        return new WrappedTaskCallback(0, new UploadBackend(5000)).send(new UploadRequest(url, batch, null));
    }

    private static LogBatch batch(Object value) {
        Map<String, Object> first = new HashMap<>();
        first.put("logSource", 1);
        // The null "note" is dropped by ignoreNullValues, so the first entry encodes as
        // {"logSource":1}.
        first.put("note", null);
        return new LogBatch(List.of(first, Map.of("logSource", value)));
    }

    @Test
    public void postsGzipJsonBatchAndReadsWaitTime() throws IOException {
        UploadResponse response = new WrappedTaskCallback(0, new UploadBackend(5000)).send(new UploadRequest(url("/gzip"), batch(2), "key-1"));
        assertEquals(200, response.status);
        assertNull(response.redirect);
        assertEquals(5000, response.waitMillis);
        assertEquals("POST", received.getRequestMethod());
        assertEquals("gzip", received.getRequestHeaders().getFirst("Content-Encoding"));
        assertEquals("application/json", received.getRequestHeaders().getFirst("Content-Type"));
        assertEquals("key-1", received.getRequestHeaders().getFirst("X-Goog-Api-Key"));
        // This shows LogBatch encoding under the "logRequest" key and that the null field is
        // omitted.
        assertEquals("{\"logRequest\":[{\"logSource\":1},{\"logSource\":2}]}", receivedBody);
    }

    @Test
    public void statusBranches() throws IOException {
        assertEquals(7000, send(url("/plain"), batch(2)).waitMillis);
        // The client raises the IOException from the missing wait time instead of turning it into
        // a status.
        assertThrows(IOException.class, () -> send(url("/nowait"), batch(2)));

        UploadResponse moved = send(url("/moved"), batch(2));
        assertEquals(302, moved.status);
        assertEquals(url("/gzip"), moved.redirect);

        UploadResponse missing = send(url("/missing"), batch(2));
        assertEquals(404, missing.status);
        // A 404 carries no wait time, so 0 is expected.
        assertEquals(0, missing.waitMillis);

        int closedPort;
        // Binding and then closing the socket leaves a known port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection is expected to surface as status 500 rather than as an exception.
        assertEquals(500, send(new URL("http://127.0.0.1:" + closedPort + "/"), batch(2)).status);

        // A bare Object has no encoder, so the fallback throws EncodeException; the test expects
        // status 400.
        assertEquals(400, send(url("/gzip"), batch(new Object())).status);
    }
}
