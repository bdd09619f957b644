/*
 * Base for tasks that report state changes to one optional callback, sending a change only when
 * the state really differs.
 */
package syratia;

public abstract class BaseListenerTask implements AdView {

    protected PositionCallback listener;
    /**
     * Starts at -1, so the first update to any other state notifies.
     */
    private int currentState = -1;

    @Override
    public void setCallback(PositionCallback listener) {
        this.listener = listener;
    }

    public void updateState(int stage, int newState) {
        if (currentState != newState) {
            if (listener != null) {
                listener.onPositionChanged(stage, newState);
            }
            currentState = newState;
        }
    }
}
