/*
 * A lazy-holder singleton storing one start time from elapsedRealtime, which keeps counting in
 * deep sleep and ignores wall-clock changes. start resets that time.
 */
package syratia;

import android.os.SystemClock;

/**
 * Play time of the solitaire level on the board: {@link #start()} when a level is bound,
 * {@link #getState()} gives the whole seconds played since then.
 */
public class GameStateManager {

    /**
     * Also set at creation, so getState counts from first use even if start was never called.
     */
    private long startMillis = SystemClock.elapsedRealtime();

    private static class Holder {
        static final GameStateManager INSTANCE = new GameStateManager();
    }

    private GameStateManager() {
    }

    public static GameStateManager getInstance() {
        return Holder.INSTANCE;
    }

    public void start() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public int getState() {
        // Integer division truncates: 65,400 ms elapsed gives 65.
        return (int) ((SystemClock.elapsedRealtime() - startMillis) / 1000);
    }
}
