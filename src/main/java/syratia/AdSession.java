/*
 * Holds a random UUID session id; reset swaps in a fresh one, visible across threads.
 */
package syratia;

import java.util.UUID;

/**
 * The ad session: it starts anew each time the user clicks an ad.
 */
public class AdSession {

    private static volatile String id = UUID.randomUUID().toString();

    public static void reset() {
        id = UUID.randomUUID().toString();
    }
}
