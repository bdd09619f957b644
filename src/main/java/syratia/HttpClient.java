/*
 * Sends GET requests through one shared OkHttpClient with ten-second connect and read timeouts,
 * and turns OkHttp's Callback into the simpler HttpCallback. A reply is read inside
 * try-with-resources, so its body is always closed. A non-2xx status or a failed read becomes an
 * IOException that takes the same route as a network failure. A null callback lets the request run
 * with its result dropped, and the static get hands plain text requests to a new HttpTextLoader.
 */
package syratia;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET requests for the app's JSON endpoints. Callbacks arrive on OkHttp's worker thread.
 */
public class HttpClient {

    /**
     * A request's outcome. A reply whose status is not 2xx counts as a failure.
     */
    public interface HttpCallback {
        default void onFailure(Call call, IOException e) {
        }

        void onSuccess(Call call, String body);
    }

    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a GET to url; callback may be null when the answer is not needed.
     */
    public void request(String url, final HttpCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Thrown so the catch below sends it down the failure path; the body is
                        // still closed on the way out.
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = body == null ? "" : body.string();
                    if (callback != null) {
                        callback.onSuccess(call, text);
                    }
                } catch (IOException e) {
                    // Calls this anonymous Callback's own onFailure, which forwards to the
                    // caller's callback only when that callback is not null.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Plain GET with a {@link Payload} callback, answered on the main thread.
     */
    public static void get(String url, Payload callback) {
        new HttpTextLoader().onResult(url, callback);
    }
}
