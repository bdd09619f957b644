/*
 * A single shared instance hands out a fixed per-app constant, and nothing here changes it at run
 * time.
 */
package syratia;

/**
 * Estimates of the power saving page: the standby minutes gained for each stopped app.
 */
public class PowerSaveManager {
    private static final PowerSaveManager instance = new PowerSaveManager();

    /**
     * Minutes of standby one stopped high-power app gives back; the middle of the 3 to 12 minutes
     * the list shows per app.
     */
    private static final float MINUTES_PER_APP = 7.5f;

    public static PowerSaveManager getInstance() {
        return instance;
    }

    /**
     * At this rate, four stopped apps amount to 4 × 7.5 = 30 minutes.
     */
    public float getMinutesPerApp() {
        return MINUTES_PER_APP;
    }
}
