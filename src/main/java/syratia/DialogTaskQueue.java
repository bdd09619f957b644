/*
 * Keeps a FIFO of waiting tasks and at most one running task. attach queues a task and starts it
 * at once when nothing runs. runNext installs a callback on the task and then calls run. The
 * callback advances only when the task reports state 1 while it is still the running one.
 */
package syratia;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs the home page's start-up dialogs one at a time in the order they are attached: a task
 * starts once the one before reports that it is done (state 1). Ready when every attached task is
 * done; stop drops the tasks not yet started.
 */
public class DialogTaskQueue implements AdController {
    private final Queue<AdView> pending = new ArrayDeque<>();
    private AdView running;
    private boolean stopped;

    @Override
    public void attach(AdView task) {
        if (stopped) {
            return;
        }
        pending.add(task);
        if (running == null) {
            runNext();
        }
    }

    private void runNext() {
        // After stop this yields null, so the task running when stop came ends the chain and no
        // further task starts.
        running = stopped ? null : pending.poll();
        if (running == null) {
            return;
        }
        final AdView task = running;
        task.setCallback(new PositionCallback() {
            @Override
            public void onPositionChanged(int stage, int state) {
                // The identity check keeps a late or repeated report from a task that is no longer
                // current from skipping a queued task. The stage argument is ignored.
                if (state == 1 && running == task) {
                    runNext();
                }
            }
        });
        task.run();
    }

    @Override
    public boolean isReady() {
        return running == null && pending.isEmpty();
    }

    @Override
    public void stop() {
        // Once stopped, the queue stays stopped: later attach calls are dropped, and nothing
        // resets the flag.
        stopped = true;
        pending.clear();
    }
}
