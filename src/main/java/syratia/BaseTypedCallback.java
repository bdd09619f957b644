package syratia;

/**
 * Base type of {@link TypedCallback}.
 */
public interface BaseTypedCallback<T> {
}
