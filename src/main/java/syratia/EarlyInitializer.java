/*
 * init is an empty static method, so calling it at any point has no effect.
 */
package syratia;

/**
 * Earliest process hook, run from attachBaseContext before any context exists for the app's code.
 * Nothing in this build needs to run that early.
 */
public class EarlyInitializer {
    public static void init() {
    }
}
