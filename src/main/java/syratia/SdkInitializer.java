package syratia;

import android.content.Context;

public class SdkInitializer {

    /**
     * Initialize the SDK with the given context.
     *
     * @param context the context used to initialize the SDK.
     */
    public static void init(Context context) {
        // Uses the application context so no Activity is retained. initialized is set even when
        // init fails, so isInitialized then returns false instead of throwing.
        SdkState.success = OuidProvider.OuidProviderHolder.instance.init(context.getApplicationContext());
        SdkState.initialized = true;
    }

    /**
     * Check whether the SDK is initialized successfully.
     *
     * @return true if the SDK is initialized successfully, otherwise false.
     * @throws RuntimeException If the SDK is not initialized.
     */
    public static boolean isInitialized() {
        // Throws when init was never called, which tells this case apart from an init that failed.
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkState.success;
    }

    /**
     * Get the OUID of the current application.
     *
     * @return return OUID of the current application.
     * @throws RuntimeException If the SDK is not initialized.
     */
    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OuidProvider.OuidProviderHolder.instance.getValue(context.getApplicationContext(), "OUID");
    }
}
