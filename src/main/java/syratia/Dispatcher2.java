/*
 * Dispatchable extension adding lift for continuations; DEFAULT holds the one DefaultImpl
 * callback, whose private constructor blocks other instances.
 */
package syratia;

public interface Dispatcher2 extends Dispatcher.Dispatchable {

    <T> Continuation<T> lift(Continuation<? super T> continuation);

    final class DefaultImpl implements Dispatcher.Callback<Dispatcher2> {
        static final DefaultImpl INSTANCE = new DefaultImpl();
        private DefaultImpl() {}
    }

    public final static DefaultImpl DEFAULT = DefaultImpl.INSTANCE;
}
