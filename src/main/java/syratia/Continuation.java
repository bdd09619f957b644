/*
 * Callback pair for delivering a result or a failure, exposing a Dispatcher as its context.
 */
package syratia;

public interface Continuation<T> {
    public void resume(T result);
    public void resumeWithException(Throwable e);
    public Dispatcher getContext();
}
