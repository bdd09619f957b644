/*
 * Plain static flags that stay false until set; nothing here synchronizes them.
 */
package syratia;

/**
 * Whether {@link SdkInitializer#init} has run, and whether it succeeded.
 */
class SdkState {
    static boolean initialized;
    static boolean success;
}
