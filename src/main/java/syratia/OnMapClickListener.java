/*
 * Generic in V, the type of the clicked view passed back.
 */
package syratia;

/**
 * Click on a board cell, with the cell's column (x) and row (y).
 */
public interface OnMapClickListener<V> {

    void onClick(V view, int x, int y);
}
