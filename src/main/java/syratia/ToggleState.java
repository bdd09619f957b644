/*
 * Mutable flag holder whose enabled value starts as true.
 */
package syratia;

public class ToggleState {
    public boolean enabled = true;
}
