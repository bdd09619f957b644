/*
 * Callback with no arguments or result, invoked when a click happens.
 */
package syratia;

public interface ClickListener {
    void onClick();
}
