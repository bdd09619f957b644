// Stand-in for the device-check SDK cn.shuzilm.core, which no registry serves: the callback that
// receives the query id.
package cn.shuzilm.core;

/**
 * Receives the query id of {@link Main#getQueryID}; an empty id means none could be made.
 */
public interface Listener {
    void handler(String queryId);
}
