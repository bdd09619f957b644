/*
 * Contract with a run action and a setter for a PositionCallback.
 */
package syratia;

public interface AdView {
    void run();
    void setCallback(PositionCallback callback);
}
