/*
 * Keeps the tasks in insertion order with a cursor. run starts the task at the cursor and hands it
 * a callback that runs the next one.
 */
package syratia;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks one after another: the next starts when the one before reports that it is done
 * (state 1).
 */
public class TaskGroup {
    private final List<AdView> tasks = new ArrayList<>();
    private int next;

    public void add(AdView task) {
        tasks.add(task);
    }

    public void run() {
        // Once past the last task, run does nothing; the cursor never resets, so a group goes
        // through once.
        if (next >= tasks.size()) {
            return;
        }
        AdView task = tasks.get(next++);
        task.setCallback(new PositionCallback() {
            // Ignores a repeated state 1 from the same task, which would otherwise start one task
            // too many.
            private boolean done;

            @Override
            public void onPositionChanged(int stage, int state) {
                if (state == 1 && !done) {
                    done = true;
                    run();
                }
            }
        });
        task.run();
    }
}
