/*
 * Tests QHStatAgent against a local HttpServer whose /event context records each request body and
 * answers with the current code, 500 at first. The server's address goes into the game.server
 * property that the agent reads. The first test sends while the server fails, then sends again
 * once it succeeds and checks that the resend carries both events. The second test plants a broken
 * line in the event store and checks that the next send still goes through.
 */
package com.qihoo.sdk.report;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Events of the statistics SDK reach the server of the hosts setting; a failed send keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHStatAgentTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Starts at 500 so sends fail until a test sets 200. It is volatile because the handler runs
     * on the server's thread.
     */
    private volatile int code = 500;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/event", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(code, -1);
            // The body is recorded even when the answer is a failure, so a failed batch can still
            // be inspected.
            events.add(body);
            exchange.close();
        });
        server.start();
        System.setProperty("game.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("game.server");
        server.stop(0);
    }

    @Test
    public void immediateEventIsSentAndAFailedBatchIsResent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An L9 event is sent at once. The failed batch is still recorded, so the first event can
        // be checked.
        QHStatAgent.onEvent(app, "$first", "a", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        JSONArray failed = new JSONObject(next()).getJSONArray("events");
        assertEquals("$first", failed.getJSONObject(0).getString("id"));

        code = 200;
        // The resent batch holds the kept $first at index 0 and the new $second at index 1.
        QHStatAgent.onEvent(app, "$second", "b", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        JSONObject batch = new JSONObject(next());
        assertEquals("L9", batch.getString("level"));
        assertEquals(2, batch.getJSONArray("events").length());
        assertEquals("$second", batch.getJSONArray("events").getJSONObject(1).getString("id"));
        File store = new File(app.getFilesDir(), "qh_stat_events");
        // The store is not necessarily emptied by the time next() returns, so this polls for up to
        // five seconds in 100 ms steps.
        for (int i = 0; i < 50 && store.length() > 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(store.length() == 0);
    }

    @Test
    public void anUnreadableStoredEventDoesNotHoldBackTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        code = 200;
        // A JSON object cut off before its closing brace is written straight into the store. It
        // must be skipped so that only $next is sent.
        Files.write(new File(app.getFilesDir(), "qh_stat_events").toPath(), "{\"id\":\"$cut\"\n".getBytes(StandardCharsets.UTF_8));
        QHStatAgent.onEvent(app, "$next", "a", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        JSONArray sent = new JSONObject(next()).getJSONArray("events");
        assertEquals(1, sent.length());
        assertEquals("$next", sent.getJSONObject(0).getString("id"));
    }

    private String next() throws InterruptedException {
        // Waits up to ten seconds for one recorded body.
        String body = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event batch sent", body);
        return body;
    }
}
