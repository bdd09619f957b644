/*
 * Plain static switches, each false until some code assigns it; nothing in this class guards or
 * changes them.
 */
package com.qihoo.utils;

/**
 * Feature switches read through {@link FeatureFlags}; all off in this build.
 */
public class Features {
    public static boolean featureL;
    public static boolean featureA;
    public static boolean featureP;
    public static boolean featureK;
    public static boolean featureJ;
}
