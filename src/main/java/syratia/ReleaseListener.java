/*
 * Passes the holder and position with the item, so a listener can reach the row view directly.
 */
package syratia;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a touched list row is let go.
 *
 * @param <T> the row's item type; item is null for a header row
 */
public interface ReleaseListener<T> {
    void onRelease(RecyclerView.ViewHolder holder, int position, T item);
}
