// Stand-in for the VasSonic web speed-up SDK (com.tencent.sonic.sdk), which no registry serves:
// engine settings; the app uses the defaults.
package com.tencent.sonic.sdk;

/**
 * Engine settings, made by {@link Builder}.
 */
public class SonicConfig {

    private SonicConfig() {
    }

    /**
     * Takes no settings here, unlike the real builder.
     */
    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
