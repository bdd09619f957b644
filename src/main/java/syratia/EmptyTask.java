/*
 * Runnable whose run does nothing, for places that require a task.
 */
package syratia;

class EmptyTask implements Runnable {
    @Override
    public void run() {
    }
}
