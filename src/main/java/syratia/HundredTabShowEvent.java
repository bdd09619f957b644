package syratia;

/**
 * EventBus event posted by the host each time the hundred tab (tab 4) is selected.
 */
public class HundredTabShowEvent {
}
