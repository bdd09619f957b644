/*
 * Holds one process-wide GET function: start stores it in a static volatile field, and the static
 * request passes every URL and payload to whichever function was stored last.
 */
package syratia;

/**
 * The ad layer's HTTP access: the host hands over its GET function at start, and every request the
 * ad layer makes goes through it, so the host can rewrite or sign the URL.
 */
public class AdInitializer {

    private static volatile ResultListener requester;

    /**
     * Keeps the host's GET function for {@link #request}.
     */
    public void start(ResultListener listener) {
        requester = listener;
    }

    /**
     * GETs the URL through the host; before the host has started the ad layer the request fails
     * at once.
     */
    public static void request(String url, Payload payload) {
        // Read once into a local, so a concurrent start cannot change the listener between the
        // null test and the call.
        ResultListener listener = requester;
        if (listener == null) {
            // With a null payload nobody hears the failure, so the call just returns.
            if (payload != null) {
                payload.onError(-1, "ad http not started");
            }
            return;
        }
        listener.onResult(url, payload);
    }
}
