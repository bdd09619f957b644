/*
 * Holds the fallback config text; its keys are the ones ConfigManager.apply reads.
 */
package com.qihoo.antispam.holmes.config;

/**
 * Built-in cloud config, used until the server has sent one. Version 0, so any config from the
 * server replaces it; intervals in milliseconds.
 */
public class CloudConfig {
    public static String configJson = "{\"cloud_num\":0,\"upload_interval\":3600000,\"config_interval\":3600000}";
}
