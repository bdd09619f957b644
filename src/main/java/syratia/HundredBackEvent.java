package syratia;

/**
 * EventBus event posted by the host when the hundred tab's back dialog has finished; the hundred
 * tab refreshes its progress on it.
 */
public class HundredBackEvent {
}
