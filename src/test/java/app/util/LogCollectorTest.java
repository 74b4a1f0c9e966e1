/*
 * Checks two logging paths under Robolectric. First, lines appended to LogCollector and then
 * flushed must reach a local HTTP server as one multipart/form-data request carrying a .log file
 * part. Second, FileUtil.appendLine must add to an existing file rather than replace it. The first
 * test points the collector at the server through a system property and clears it afterwards, so
 * later tests do not see the URL.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    @Test
    public void flushedLinesReachTheServerAsOneMultipartUpload() throws Exception {
        // The handler runs on the server's own threads, so bodies go into a thread-safe list, and
        // the latch lets the test wait for the first request.
        List<String> bodies = new CopyOnWriteArrayList<>();
        CountDownLatch received = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            bodies.add(type + "\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            System.setProperty("logcollector.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
            LogCollector.getInstance().append("first-line");
            LogCollector.getInstance().append("second-line");
            LogCollector.getInstance().flush();
            assertTrue(received.await(10, TimeUnit.SECONDS));
            // This short pause gives a second, unwanted upload time to arrive, so the size check
            // below would catch it.
            Thread.sleep(300);
            assertEquals(1, bodies.size());
            String body = bodies.get(0);
            assertTrue(body, body.startsWith("multipart/form-data; boundary="));
            assertTrue(body, body.contains("name=\"file\"; filename=\"") && body.contains(".log\""));
            assertTrue(body, body.contains("first-line\nsecond-line\n"));
        } finally {
            server.stop(0);
            System.clearProperty("logcollector.url");
        }
    }

    @Test
    public void appendLineAppendsToAnExistingFile() throws Exception {
        File file = File.createTempFile("log", ".txt");
        FileUtil.appendLine("one", file.getPath());
        FileUtil.appendLine("two", file.getPath());
        // Each call writes its line followed by "\n\r", so two calls leave both lines in call
        // order.
        assertEquals("one\n\rtwo\n\r", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
