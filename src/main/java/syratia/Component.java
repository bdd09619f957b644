package syratia;

/**
 * Base type of {@link Measurable}.
 */
public interface Component {
}
