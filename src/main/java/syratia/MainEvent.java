/*
 * Immutable value object: every field is final and set once in the constructor.
 */
package syratia;

/**
 * Posted on the EventBus whenever the strength changes: the new total, the milliseconds until the
 * next point comes back, the maximum, and whether strength was added.
 */
public class MainEvent {

    private final int totalStrength;
    private final int recoverStrength;
    private final int maxStrength;
    /**
     * A public final field read directly, while the three counts go through getters.
     */
    public final boolean isAddPower;

    /**
     * No range checks are made: values are stored as given, so a total above the maximum is passed
     * on unchanged.
     */
    public MainEvent(int totalStrength, int recoverStrength, int maxStrength, boolean isAddPower) {
        this.totalStrength = totalStrength;
        this.recoverStrength = recoverStrength;
        this.maxStrength = maxStrength;
        this.isAddPower = isAddPower;
    }

    public int getTotalStrength() {
        return totalStrength;
    }

    public int getRecoverStrength() {
        return recoverStrength;
    }

    public int getMaxStrength() {
        return maxStrength;
    }

    @Override
    public String toString() {
        // Lists all four fields on one line.
        return "MainEvent{total=" + totalStrength + ", recover=" + recoverStrength + ", max="
                + maxStrength + ", add=" + isAddPower + "}";
    }
}
