/*
 * Process-wide mutable static flags, one of which (keepAliveEnabled) dialogs switch on and off,
 * plus a preference key name.
 */
package com.elraro.charge;

public class AppConfig {
    public static boolean hotPopShown = false;
    public static boolean lowerTemperatureShown = false;
    public static boolean keepAliveEnabled = true;
    public static String lowerTemperatureKeepAliveKey = "key_lower_temperature_keep_alive_pop_range_time";
}
