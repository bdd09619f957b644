/*
 * Declares a request's lifecycle: start, pause, cancel and clear, state queries, and comparison
 * with another request.
 */
package syratia;

public interface Request {
    void start();

    void clear();

    boolean isSameAs(Request other);

    boolean isDone();

    boolean isPaused();

    void cancel();

    boolean isCancelled();

    boolean isRunning();

    boolean isStarted();

    void pause();
}
