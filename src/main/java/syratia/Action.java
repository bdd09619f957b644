package syratia;

/**
 * An action handed to an {@link ActionSink}.
 */
public interface Action {
}
