/*
 * Immutable value: the code and message are kept as given, and the message may be null.
 */
package syratia;

/**
 * A failure of loading a game level: a code and a message.
 */
public class GameError {
    public final int code;
    public final String message;

    public GameError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
