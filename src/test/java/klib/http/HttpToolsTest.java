/*
 * Runs HttpTools.httpPOST and httpBIN against a local HttpServer and checks both what the server
 * received and what the parser was handed. The server is created before each test and stopped
 * after it. Its handler records each request's body and Content-Type in received, keyed by path,
 * so the assertions can run after the call returns. The path picks the reply: "/fail" answers
 * status 500, "/plain" answers a body with no result element, and any other path answers RESULT
 * with 200. The last test checks the JVM-wide default hostname verifier after
 * PlatformFunc.setHttpsAllowAll.
 */
package klib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.Attributes;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import klib.PlatformFunc;

/** HTTP calls, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {
    /**
     * It has text before its first element; the tests expect the parser still to find code 100 and
     * the returned string to be the whole reply, prefix included.
     */
    private static final String RESULT = "head<result code=\"100\"><message>done</message></result>";
    private HttpServer server;
    private String base;
    /**
     * Concurrent because the server's handler threads write it while the test thread reads it; a
     * path maps to the request body, and the path plus " type" maps to the Content-Type header.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();

    /** Reads the code attribute of the result element, as the game's parsers do. */
    static class ResultParser extends XMLParser {
        String resultCode;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Both names are checked because a SAX parser that is not namespace-aware leaves
            // localName empty and sets only qName.
            if ("result".equals(localName) || "result".equals(qName))
                resultCode = attributes.getValue("code");
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is recorded for every path, failing ones included, which is how the tests
            // can see that "/fail" was tried.
            received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.put(path + " type", exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] reply = (path.startsWith("/plain") ? "no document" : RESULT).getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the length, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Map<String, String> params() {
        // LinkedHashMap keeps insertion order, so the encoded body has user before score; the
        // value "a b&c" checks that a space and an ampersand are encoded.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user", "a b&c");
        params.put("score", "10");
        return params;
    }

    @Test
    public void httpPostTakesTheFirstUrlThatAnswersWithAResult() {
        ResultParser parser = new ResultParser();
        AtomicBoolean ran = new AtomicBoolean();

        // "/fail" answers 500, so httpPOST must go on to "/ok"; once that URL gives a result,
        // "/never" must not be contacted, and the Runnable must run.
        String result = HttpTools.httpPOST(new String[]{base + "/fail", base + "/ok", base + "/never"},
                params(), parser, () -> ran.set(true));

        assertEquals(RESULT, result);
        assertTrue(ran.get());
        assertEquals("100", parser.resultCode);
        // Form encoding turns the space into + and the & into %26, so "a b&c" becomes "a+b%26c".
        assertEquals("user=a+b%26c&score=10", received.get("/ok"));
        assertEquals("application/x-www-form-urlencoded", received.get("/ok type"));
        assertTrue(received.containsKey("/fail"));
        assertTrue(!received.containsKey("/never"));
    }

    @Test
    public void httpPostReportsTheLastErrorWhenNoUrlAnswers() {
        ResultParser parser = new ResultParser();
        // Both URLs fail, first "/plain" with a bad result and then "/fail" with status 500; only
        // the last failure is left in m_strCode and m_strMessage.
        assertNull(HttpTools.httpPOST(new String[]{base + "/plain", base + "/fail"}, params(), parser));
        assertEquals(String.valueOf(HttpTools.ERROR_BADSTATUS), parser.m_strCode);
        assertEquals("Status Code: 500", parser.m_strMessage);

        parser = new ResultParser();
        assertNull(HttpTools.httpPOST(new String[]{base + "/plain"}, params(), parser));
        assertEquals(String.valueOf(HttpTools.ERROR_BADRESULT), parser.m_strCode);
        assertEquals("Bad result", parser.m_strMessage);

        parser = new ResultParser();
        // The .invalid top-level domain never resolves, so this gives the unknown-host error
        // without network access; resultCode stays null because no document was parsed.
        assertNull(HttpTools.httpPOST(new String[]{"http://unknown-host.invalid/"}, params(), parser));
        assertEquals(String.valueOf(HttpTools.ERROR_UNKNOWNHOST), parser.m_strCode);
        assertEquals("Unknown host", parser.m_strMessage);
        assertNull(parser.resultCode);
    }

    @Test
    public void httpPostReportsATimeoutWhenTheServerNeverAnswers() throws IOException {
        // The socket listens on loopback with a backlog of 1. The acceptor takes the connection
        // and holds it open for 40 s without writing anything, so the test only passes if httpPOST
        // gives up on its own before that.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    Thread.sleep(40_000);
                } catch (Exception ignored) {
                }
            });
            // Daemon, so the sleeping thread does not keep the JVM alive after the test.
            acceptor.setDaemon(true);
            acceptor.start();
            ResultParser parser = new ResultParser();
            assertNull(HttpTools.httpPOST(new String[]{"http://127.0.0.1:" + silent.getLocalPort() + "/"}, params(), parser));
            assertEquals(String.valueOf(HttpTools.ERROR_TIMEOUT), parser.m_strCode);
            assertEquals("Connection timeout", parser.m_strMessage);
        }
    }

    @Test
    public void httpBinSendsTheParametersAndTheFileInOneMultipartPost() {
        ResultParser parser = new ResultParser();
        AtomicBoolean ran = new AtomicBoolean();

        // As with httpPOST, the first URL fails with 500 and the second succeeds; the asserts
        // below find each parameter as a form-data part and the bytes as a file part named photo.
        String result = HttpTools.httpBIN(new String[]{base + "/fail", base + "/upload"}, params(),
                "photo", "face.jpg", "JPEGDATA".getBytes(StandardCharsets.UTF_8), parser, () -> ran.set(true));

        assertEquals(RESULT, result);
        assertTrue(ran.get());
        assertEquals("100", parser.resultCode);
        String body = received.get("/upload");
        // The boundary is generated, so only the prefix is compared.
        assertTrue(received.get("/upload type").startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"user\"\r\n\r\na b&c\r\n"));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"score\"\r\n\r\n10\r\n"));
        assertTrue(body.contains("name=\"photo\"; filename=\"face.jpg\"\r\nContent-Type: binary/octet-stream\r\n\r\nJPEGDATA\r\n"));

        parser = new ResultParser();
        // With only a failing URL, the status error from that attempt is reported, as with
        // httpPOST.
        assertNull(HttpTools.httpBIN(new String[]{base + "/fail"}, params(), "photo", "face.jpg", new byte[]{1}, parser, null));
        assertEquals("Status Code: 500", parser.m_strMessage);

        parser = new ResultParser();
        assertNull(HttpTools.httpBIN(new String[]{"http://unknown-host.invalid/"}, params(), "photo", "face.jpg", new byte[]{1}, parser, null));
        assertEquals(String.valueOf(HttpTools.ERROR_UNKNOWNHOST), parser.m_strCode);
    }

    @Test
    public void setHttpsAllowAllPutsThePlatformVerifierBack() {
        HostnameVerifier allowAll = (host, session) -> true;
        // An allow-all verifier is installed first, so the check can tell a replaced verifier from
        // one left in place; the test leaves the platform verifier installed afterwards.
        HttpsURLConnection.setDefaultHostnameVerifier(allowAll);

        PlatformFunc.setHttpsAllowAll();

        HostnameVerifier restored = HttpsURLConnection.getDefaultHostnameVerifier();
        assertNotSame(allowAll, restored);
        // The expected verifier is read by reflection from PlatformFunc's static
        // PLATFORM_HOSTNAME_VERIFIER field.
        assertSame(ReflectionHelpers.getStaticField(PlatformFunc.class, "PLATFORM_HOSTNAME_VERIFIER"), restored);
    }
}
