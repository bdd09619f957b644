/*
 * Given a row's holder, the implementer starts dragging that row.
 */
package syratia;

import android.support.v7.widget.RecyclerView;

/**
 * Starts dragging a list row.
 */
public interface DragStarter {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
