/*
 * Plain holder with public fields and no logic; both values start null.
 */
package com.qihoo.antispam.holmes.config;

/**
 * Values the SDK adds to the host's {@link HolmesConfig}: its version tag and the base of the
 * client id.
 */
public class ExConfig {
    public String sdkTag;
    public String baseClientId;
}
