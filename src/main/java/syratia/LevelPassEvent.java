/*
 * Immutable event carrying the number of the level just passed.
 */
package syratia;

/**
 * Posted on the EventBus when a game level is passed.
 */
public class LevelPassEvent {

    public final int level;

    public LevelPassEvent(int level) {
        this.level = level;
    }
}
