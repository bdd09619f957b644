/*
 * Only adds add, which forwards to attach; the ordering, running and stop rules are
 * DialogTaskQueue's.
 */
package syratia;

/**
 * The home service's queue of start-up tasks: the first added starts at once, each next one when
 * the one before reports that it is done.
 */
public class DialogQueue extends DialogTaskQueue {

    public void add(AdView task) {
        attach(task);
    }
}
