/*
 * Relays each step and state pair to one registered callback, and a later setCallback replaces the
 * earlier one.
 */
package syratia;

/**
 * Tells the home page's popup flow that a step changed state, through the callback it holds.
 */
public class PopupManager {

    public interface Callback {
        void onUpdate(int step, int state);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * With no callback set, the update is dropped, not queued.
     */
    public void update(int step, int state) {
        if (callback != null) {
            callback.onUpdate(step, state);
        }
    }
}
