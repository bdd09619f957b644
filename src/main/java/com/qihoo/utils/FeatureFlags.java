/*
 * Exposes read-only accessors for the boolean switches held in Features, plus one accessor that
 * returns true unconditionally.
 */
package com.qihoo.utils;

public class FeatureFlags {

    public static boolean isEnabledL() {
        return Features.featureL;
    }

    public static boolean isEnabledA() {
        return Features.featureA;
    }

    public static boolean isEnabledP() {
        return Features.featureP;
    }

    public static boolean isEnabledK() {
        return Features.featureK;
    }

    public static boolean isEnabledJ() {
        return Features.featureJ;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }
}
