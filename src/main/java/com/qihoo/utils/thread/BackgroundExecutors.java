/*
 * Holds an exception type that wraps a background task's Throwable, keeping it both as the cause
 * and in its own field, which getOriginal returns.
 */
package com.qihoo.utils.thread;

/**
 * Background thread pools.
 */
public class BackgroundExecutors {

    /**
     * Raised in place of a background task's exception; it carries the task's own exception.
     */
    public static class CheckAndThrowThreadPoolExecutorException extends RuntimeException {
        private final Throwable original;

        public CheckAndThrowThreadPoolExecutorException(Throwable original) {
            super(original);
            this.original = original;
        }

        public Throwable getOriginal() {
            return original;
        }
    }
}
