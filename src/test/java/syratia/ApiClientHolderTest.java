/*
 * Starts a JDK HttpServer on a free local port whose answers alternate 500 and 200, and sends two
 * requests through the shared OkHttpClient from ApiClientHolder. Each request must end in 200, so
 * each must have been retried after its 500, and the server must count four hits.
 */
package syratia;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The shared client retries a failed request once, for every request and not only the first. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientHolderTest {

    @Test
    public void eachRequestGetsItsRetry() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Odd hits get 500 and even hits 200, so hits 1 and 3 fail and 2 and 4 succeed; -1
            // sends no body.
            exchange.sendResponseHeaders(hits.incrementAndGet() % 2 == 1 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The holder's shared instance is used for both requests, so the retry must also work
            // on the second call.
            OkHttpClient client = ApiClientHolder.INSTANCE.getOkHttpClient(RuntimeEnvironment.getApplication());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            for (int i = 0; i < 2; i++) {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    assertEquals(200, response.code());
                }
            }
            // Two requests, each a failure plus one retry, make 4; with no retry the first
            // response would be 500 and the assertion above would fail.
            assertEquals(4, hits.get());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
