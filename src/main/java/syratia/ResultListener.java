/*
 * Callback that receives an event name together with its response payload.
 */
package syratia;

public interface ResultListener {
    void onResult(String eventName, Payload response);
}
