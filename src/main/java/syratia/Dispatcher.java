/*
 * Generic dispatch contract: dispatch takes a Callback typed by a Dispatchable and returns that
 * same type.
 */
package syratia;

public interface Dispatcher {

    public static interface Callback<E extends Dispatchable> {
    }

    public static interface Dispatchable extends Dispatcher {
    }

    <E extends Dispatchable> E dispatch(Callback<E> callback);
}
