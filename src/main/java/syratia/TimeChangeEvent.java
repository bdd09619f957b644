/*
 * Carries a change type; TimeTickReceiver posts it with TYPE_NEW_DAY when the local day changes.
 */
package syratia;

/**
 * EventBus event posted by {@link TimeTickReceiver} when the clock moves on.
 */
public class TimeChangeEvent {
    /** A new calendar day has begun. */
    public static final int TYPE_NEW_DAY = 1;

    public int type;

    public TimeChangeEvent(int type) {
        this.type = type;
    }
}
