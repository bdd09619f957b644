package syratia;

/**
 * EventBus event of the quiz screen; the screen subscribes to it.
 */
public class GameEvent {
}
