/*
 * Eager singleton; the flag starts true, and this class has no method that changes it.
 */
package syratia;

/**
 * Whether the main page asks for its runtime permissions at start.
 */
public class PermissionConfig {
    private static final PermissionConfig instance = new PermissionConfig();

    private boolean requestEnabled = true;

    public static PermissionConfig getInstance() {
        return instance;
    }

    public boolean isRequestEnabled() {
        return requestEnabled;
    }
}
