// Stand-in for the VasSonic web speed-up SDK (com.tencent.sonic.sdk), which no registry serves:
// the process-wide engine. Only the members the app calls.
package com.tencent.sonic.sdk;

/**
 * The single engine of the process, made once with the host's runtime.
 */
public class SonicEngine {

    private static SonicEngine sInstance;

    private final SonicRuntime runtime;

    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** Whether the engine has been made. */
    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    /** Makes the engine on the first call; later calls return the same engine. */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }
}
