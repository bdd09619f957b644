/*
 * Static holder of one IAdEnvironment. setEnvironment replaces it at any time, while init only
 * fills it with DefaultAdEnvironment when it is still null. A host's own environment therefore
 * wins whether it is set before or after init.
 */
package syratia;

import com.sdk.ad.DefaultAdEnvironment;
import com.sdk.ad.base.interfaces.IAdEnvironment;

/**
 * Holds the environment the ad layer runs in (see {@link IAdEnvironment}); the adapters and
 * templates ask it for contexts, load hooks and host capabilities.
 */
public class EnvironmentHolder {

    /**
     * volatile, so a value set on one thread is seen by others; getEnvironment returns null before
     * any set or init.
     */
    private static volatile IAdEnvironment environment;

    public static void setEnvironment(IAdEnvironment env) {
        environment = env;
    }

    public static IAdEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Puts the default environment in place unless the host has set one.
     */
    public static void init() {
        if (environment == null) {
            environment = new DefaultAdEnvironment();
        }
    }
}
