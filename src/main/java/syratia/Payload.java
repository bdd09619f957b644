/*
 * Callback pair: onResponse gets the body, and onError gets a code and a message.
 */
package syratia;

/**
 * Result of a plain text request: the body, or an error code and message.
 */
public interface Payload {
    void onResponse(String data);

    void onError(int code, String message);
}
