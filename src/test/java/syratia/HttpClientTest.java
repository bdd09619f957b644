/*
 * Sends one GET through HttpClient's singleton to GameServer, which is started once for the class.
 * The get helper turns the callback pair into a CompletableFuture: success completes it with the
 * body, failure with null. The test waits at most ten seconds and requires the body to start with
 * a brace.
 */
package syratia;

import static org.junit.Assert.assertTrue;

import com.elvotro.stub.server.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * HttpClient's one callback shape against the stand-in game server: a 2xx body reaches onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @BeforeClass
    public static void startServer() throws IOException {
        GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    private static CompletableFuture<String> get(String path) {
        CompletableFuture<String> result = new CompletableFuture<>();
        HttpClient.getInstance().request(ApiUrls.getBaseUrl() + path, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Completing with null, not an exception, lets a failure reach the assertion,
                // where body.startsWith throws NullPointerException.
                result.complete(null);
            }

            @Override
            public void onSuccess(Call call, String body) {
                result.complete(body);
            }
        });
        return result;
    }

    @Test
    public void bodyReachesOnSuccess() throws Exception {
        // ApiUrls' base URL plus this path is expected to reach GameServer.
        String body = get("/crazyIdiom/getUserCoinInfo").get(10, TimeUnit.SECONDS);
        // Only the first character is checked: the body must open a JSON object.
        assertTrue(body, body.startsWith("{"));
    }
}
