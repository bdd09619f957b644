package syratia;

import android.arch.core.executor.DefaultTaskExecutor;
import android.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public class TaskExecutors extends TaskExecutor {
    private static volatile TaskExecutors instance;
    private TaskExecutor delegate;
    private TaskExecutor defaultTaskExecutor;

    /**
     * These static executors look the singleton up on every call, so they follow a later change of
     * delegate.
     */
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            TaskExecutors.getInstance().postToMainThread(runnable);
        }
    };

    private static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            TaskExecutors.getInstance().executeOnDiskIO(runnable);
        }
    };

    private TaskExecutors() {
        defaultTaskExecutor = new DefaultTaskExecutor();
        // Every operation goes through delegate, which starts as the default executor.
        delegate = defaultTaskExecutor;
    }

    /**
     * Double-checked locking on a volatile field, so a fully built instance is published safely to
     * other threads.
     */
    public static TaskExecutors getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutors.class) {
            if (instance == null) {
                instance = new TaskExecutors();
            }
        }
        return instance;
    }

    /**
     * Executes a task on a disk IO thread.
     *
     * @param runnable The runnable to run on disk IO thread.
     */
    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    /**
     * Return {@code true} if called within the main thread.
     */
    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    /**
     * Posts a task on the main thread.
     *
     * @param runnable The runnable to run on the main thread.
     */
    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
