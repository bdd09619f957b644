/*
 * Single-method callback that delivers two int values, y and val.
 */
package syratia;

public interface PositionCallback {
    void onPositionChanged(int y, int val);
}
